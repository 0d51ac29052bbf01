package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.activity2.BBSNaviFragmentActivity;

/**
 * Shows a post received through Intent extras, together with the reply input and buttons.
 */
public class BBSReplyActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "BBSReplyActivity";
	private ImageView iv_user_head;
	private ImageView iv_icon;
	private TextView tv_user_name;
	private TextView tv_big_title;
	private TextView tv_title;
	private TextView tv_desc;
	private TextView tv_date;
	private TextView tv_total;
	private TextView tv_number;
	private EditText et_reply_content;
	private ImageButton ib_reply_send;
	private Button btn_reply_back;
	private ImageButton ib_repley_image;
	private ImageButton ib_repley_photo;
	private ImageButton ib_repley_friend;
	private ImageButton ib_repley_more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_reply);
		// initView runs before initImageButton. et_reply_content is looked up in initView and
		// again below, and both lookups resolve the same view.
		initView();
		initImageButton(); 
		et_reply_content = (EditText)findViewById(R.id.et_reply_content);
		et_reply_content.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				String pinglun = et_reply_content.getText().toString();
				
			}
		});
		
	}
	
	public void initImageButton()
	{
		// The activity itself handles clicks on these buttons through onClick. Registering the
		// image button twice just sets the same listener again.
		ib_repley_image = (ImageButton)findViewById(R.id.ib_reply_image);
		ib_repley_photo = (ImageButton)findViewById(R.id.ib_reply_photo);
		ib_repley_friend = (ImageButton)findViewById(R.id.ib_reply_friend);
		ib_repley_image = (ImageButton)findViewById(R.id.ib_reply_image);
		ib_repley_image.setOnClickListener(this);
		ib_repley_photo.setOnClickListener(this);
		ib_repley_friend.setOnClickListener(this);
		ib_repley_image.setOnClickListener(this);
	}
	
	public void initView()
	{
		//获得从上一个页面传过来的数据
		Intent intent = getIntent();
		//内容页的头像
		iv_user_head = (ImageView)findViewById(R.id.iv_reply_user_head);
		iv_icon = (ImageView)findViewById(R.id.iv_icon);
		tv_user_name = (TextView)findViewById(R.id.tv_user_name);
		// The sender must use the extra keys user_name, content, title, text, date, total and
		// comment. A missing key gives null from getStringExtra, which is passed to setText
		// unchanged. The comment extra is shown in tv_number.
		String user_name = intent.getStringExtra("user_name");
		tv_user_name.setText(user_name);
		tv_big_title = (TextView)findViewById(R.id.tv_big_title);
		String content = intent.getStringExtra("content");
		tv_big_title.setText(content);
		tv_title = (TextView)findViewById(R.id.tv_title);
		String title = intent.getStringExtra("title");
		tv_title.setText(title);
		tv_desc = (TextView)findViewById(R.id.tv_desc);
		String text = intent.getStringExtra("text");
		tv_desc.setText(text);
		tv_date = (TextView)findViewById(R.id.tv_date);
		String date = intent.getStringExtra("date");
		tv_date.setText(date);
		tv_total = (TextView)findViewById(R.id.tv_total);
		String total = intent.getStringExtra("total");
		tv_total.setText(total);
		tv_number = (TextView)findViewById(R.id.tv_number);
		String comment = intent.getStringExtra("comment");
		tv_number.setText(comment);
		//回复内容输入框
		et_reply_content = (EditText)findViewById(R.id.et_reply_content);
		//发送按钮
		ib_reply_send = (ImageButton)findViewById(R.id.ib_reply_send);
		//点击跳转到首页
		btn_reply_back = (Button)findViewById(R.id.btn_reply_back);
		ClickEvent listener = new ClickEvent();
		btn_reply_back.setOnClickListener(listener);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_reply_image:
		
			break;
		case R.id.ib_reply_photo:
			break;
		case R.id.ib_reply_friend:
			break;

		default:
			break;
		}
	}
	
	/**
	 * Back button handler: opens BBSNaviFragmentActivity and finishes this activity, so the reply
	 * screen is not left on the back stack.
	 */
	public class ClickEvent implements View.OnClickListener{

		public void onClick(View v) {
			//点击返回按钮
			Intent in = new Intent(BBSReplyActivity.this, BBSNaviFragmentActivity.class);
			startActivity(in);
			finish();
		}
	}
}
