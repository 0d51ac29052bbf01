/*
 * Shows one job seeker's details. The activity reads a port URI and a record id from its launching
 * Intent and posts them through AsyncGotUtil. The handler parses the JSON reply with Gson into
 * forJobDetail and fills the labelled text views and the photo. The contact button dials the
 * stored phone number only after that reply has arrived, so forJobDetail also serves as the loaded
 * flag.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.ForJobDetail;
import com.squareup.picasso.Picasso;

public class ForJobDeatailActivity extends Activity {
	/**
	 * Label views filled by updateData; each shows a fixed Chinese prefix followed by the matching
	 * ForJobDetail field.
	 */
	private TextView name_tv,age_tv,minzu_tv,sex_tv,enducation_tv,email_tv,address_tv,
	forjobintent_tv,salary_tv,experience_tv,person_explain_tv;
	private ImageView imageview;
	private Button contact_bt;
	/**
	 * Request target and record id, both read from the launching Intent in initTitleBar; id is -1
	 * when the extra is absent.
	 */
	private String uriPort;
	private int id;
	/**
	 * Null until the handler parses a reply; the contact button treats null as still loading.
	 */
	protected ForJobDetail forJobDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newforjobdetail);
		// initView must run first: it calls initTitleBar, which sets the uriPort and id values
		// that initData sends.
		initView();
		initData();
	}
	private void initData() {
		// Posts the id with cmd 1001 to uriPort; the result comes back to handler as a Message
		// whose what field carries the result code.
		String toUri = uriPort;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("cmd", 1001);
		AsyncGotUtil.postAsyncStr(toUri, params, handler);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation pair after finishing, matching the title bar's back
		// button.
		this.overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
	}
	protected void updateData(ForJobDetail forJobDetail) {
		name_tv.setText("姓名: "+forJobDetail.name);
		sex_tv.setText("性别: "+forJobDetail.sex);
		age_tv.setText("年龄: "+forJobDetail.age);
		minzu_tv.setText("民族: "+forJobDetail.nation);
		enducation_tv.setText("学        历：\t"+forJobDetail.education);
		email_tv.setText("邮箱: "+forJobDetail.email);
		address_tv.setText("地址: "+forJobDetail.address);
		forjobintent_tv.setText("求职意向: "+forJobDetail.recommend);
		salary_tv.setText("期望薪资: "+forJobDetail.salary);
		experience_tv.setText("工作经验: "+forJobDetail.experience);
		person_explain_tv.setText("个人说明: "+forJobDetail.person_explain);
		// Picasso loads the icon asynchronously into imageview, so the photo can appear after the
		// text.
		Picasso.with(ForJobDeatailActivity.this).load(forJobDetail.icon).into(imageview);
	}
	private void initView() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		age_tv = (TextView) findViewById(R.id.age_tv);
		enducation_tv = (TextView) findViewById(R.id.enducation_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		minzu_tv = (TextView) findViewById(R.id.minzu_tv);
		email_tv = (TextView) findViewById(R.id.email_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		forjobintent_tv = (TextView) findViewById(R.id.forjobintent_tv);
		salary_tv = (TextView) findViewById(R.id.salary_tv);
		experience_tv = (TextView) findViewById(R.id.experience_tv);
		person_explain_tv = (TextView) findViewById(R.id.person_explain_tv);
		imageview = (ImageView) findViewById(R.id.imageview);
		contact_bt = (Button) findViewById(R.id.contact_bt);
		// 联系直接拨打电话
		contact_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the reply arrives only shows a toast rather than dialing.
				if (forJobDetail == null) {
					Toast.makeText(ForJobDeatailActivity.this, "数据加载未完成", Toast.LENGTH_SHORT).show();
				}else {
					if (TextUtils.isEmpty(forJobDetail.phone)) {
						Toast.makeText(ForJobDeatailActivity.this, "电话为空，无法拨打", Toast.LENGTH_SHORT).show();
					}else {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+forJobDetail.phone));
						startActivity(intent);
					}
				}
			}
		});
		
		initTitleBar();
	}
	// 初始化标题
		private void initTitleBar() {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
			try {
				// The title colour lookup may throw; any exception leaves the layout's own
				// background.
				rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
			} catch (Exception e) {}
			// The back handler is attached only when both extras are present; otherwise a toast
			// reports the failure.
			this.uriPort = this.getIntent().getStringExtra("uriPort");
			this.id = this.getIntent().getIntExtra("id", -1);
			if (this.uriPort != null && this.id != -1) {
				this.findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ForJobDeatailActivity.this.finish();
						overridePendingTransition(R.anim.myslide_in_left,R.anim.myslide_out_right);
					}
				});
			}else{
				Toast.makeText(this, "端口数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	// 处理数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新数据
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				// Replaces forJobDetail with the parsed reply; messages with other codes are
				// ignored.
				forJobDetail = gson.fromJson(msg.obj.toString(), ForJobDetail.class);
				updateData(forJobDetail);
				break;
			}
		}
	};
	
}
