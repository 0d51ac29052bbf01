/*
 * Shows one job posting fetched by id and lets the user call its contact. onCreate needs both the
 * "uriPort" and "id" extras; only then does it bind the views and call setData, which posts cmd
 * 1002 with the id. The handler parses the JSON reply with Gson into infoModel, and initData
 * writes its fields into the text views. A tap on the bottom bar dials the stored phone number.
 * Umeng analytics is told of each resume and pause, and leaving the screen plays a slide-out
 * animation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.RecruitInfoModel;
import com.umeng.analytics.MobclickAgent;

public class RecruitDetailActivity extends Activity implements View.OnClickListener{

	private TextView time_tv;
	private TextView companyname_tv ;
	private TextView job_tv;
	private TextView salaryAndeducation_tv ;
	private TextView workYear_tv ; 
	private TextView address_tv ;
	private TextView welfare_tv ;
	private TextView workDemand_tv ;
	private TextView companyIntro_tv ;
	private TextView personPhone_tv ;
	private String uriPort;
	/**
	 * A value of -1 marks a missing extra; onCreate then binds nothing and sends no request.
	 */
	private int id;
	
	private TextView title_tv;
	
	
	/**
	 * Stays null until a reply is parsed; onClick reads it, so it must be checked first.
	 */
	private RecruitInfoModel infoModel;
	
	/**
	 * Only HANDRESUTL_OK is handled; any other message kind is ignored and shows nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				infoModel = gson.fromJson(msg.obj.toString(), RecruitInfoModel.class);
		        // Gson returns null for an empty body, so this check stops initData from
		        // dereferencing a null model.
		        if (null == infoModel) {
		            Toast.makeText(RecruitDetailActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
		        } else {
		            initData(infoModel);
		        }
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitdeatail);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.titlebar);
		// Any exception from the color lookup is swallowed, leaving the layout's own title
		// background.
		try{
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this)); 
		}catch(Exception e){
		}

		uriPort = getIntent().getStringExtra("uriPort");
		id = getIntent().getIntExtra("id", -1);
		// Both extras are required; without them no views are bound, so initData is never reached
		// with null TextViews.
		if(uriPort != null && id != -1){
			findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// Uses the same slide-out animation as onBackPressed, so the title-bar back
					// button and the system back key look alike.
					overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
				}
			});
			title_tv = (TextView) findViewById(R.id.title_tv);
			title_tv.setText(getIntent().getStringExtra("title"));
			
			time_tv = (TextView) findViewById(R.id.time_tv);
			companyname_tv = (TextView) findViewById(R.id.companyname_tv);
			job_tv = (TextView) findViewById(R.id.job_tv);
			salaryAndeducation_tv = (TextView) findViewById(R.id.salaryAndeducation_tv);
			workYear_tv = (TextView) findViewById(R.id.workYear_tv);
			address_tv = (TextView) findViewById(R.id.address_tv);
			welfare_tv = (TextView) findViewById(R.id.welfare_tv);
			workDemand_tv = (TextView) findViewById(R.id.workDemand_tv);
			companyIntro_tv = (TextView) findViewById(R.id.companyIntro_tv);
			personPhone_tv = (TextView) findViewById(R.id.personPhone_tv);
			View view = findViewById(R.id.buttomll);
			view.setOnClickListener(this);
			setData();
		}else{
			Toast.makeText(this, "端口数据获取失败", Toast.LENGTH_SHORT).show();
		}
	} 
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
	}

	/**
	 * The reply comes back as a raw string, which the handler then parses with Gson.
	 */
	public void setData(){
		String toUri = uriPort;

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("cmd", 1002);
		AsyncGotUtil.postAsyncStr(toUri, params,handler);
	}
	/**
	 * Requires the views bound in onCreate. Each Const.changeCol call pairs a label and its color
	 * with a value and its color; the labels carry <br/> and &nbsp; markup.
	 */
	protected void initData(RecruitInfoModel infoModel) {
		time_tv.setText("更新时间:"+infoModel.getTime());
		companyname_tv.setText(infoModel.getCompanyName());
		job_tv.setText(Const.changeCol("招聘职位：", "#000000", infoModel.getJob(), "#B35356"));
		// Salary and education share one line, separated by four spaces.
		salaryAndeducation_tv.setText("薪资待遇："+infoModel.getSalary()+"    "+"学历要求："+infoModel.getEducation());
		workYear_tv.setText("工作经验："+infoModel.getWorkYear());
		address_tv.setText("工作地址："+infoModel.getAddress());
		welfare_tv.setText(Const.changeCol("人才福利：<br/>&nbsp;", "#000000",infoModel.getWelfare(), "#878787"));
		workDemand_tv.setText(Const.changeCol("职位描述：<br/>&nbsp;", "#000000",infoModel.getWorkDemand(), "#878787"));
		companyIntro_tv.setText(Const.changeCol("公司简介：<br/>&nbsp;", "#000000",infoModel.getCompanyIntro(), "#878787"));
		personPhone_tv.setText(infoModel.getPersonName()+" tel:"+infoModel.getPhone());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttomll:
			// details may not have loaded yet
			if(infoModel == null){
				break;
			}
			String phone = infoModel.getPhone();
			// A null or empty phone skips the call. ACTION_CALL dials at once rather than opening
			// the dialer, which Android allows only with the CALL_PHONE permission.
			if(!TextUtils.isEmpty(phone)){
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
}
