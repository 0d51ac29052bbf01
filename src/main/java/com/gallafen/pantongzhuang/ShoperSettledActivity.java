/*
 * Collects a merchant application form and posts it with cmd 1001 to the URI passed in the uriPort
 * extra. onCreate binds the title bar first, then the fields, then the listeners. The submit
 * action sends the form only when name, phone and message are filled, and otherwise shows a toast.
 * uploadDataHandler opens a progress dialog on the start message, closes it on the finish message
 * and shows the server's message field on success. A call button dials the number from the
 * left-menu data, and the analytics agent is told about each resume and pause.
 */
package com.gallafen.pantongzhuang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

//星号字段为必填项
@SuppressLint("HandlerLeak")
public class ShoperSettledActivity extends Activity {
	private TextView title_tv;
	private TextView uploadData_tv;
	private TextView back_tv;
	private EditText name_et;//姓名*
	/**
	 * uploadData requires this field even though its label lacks the star.
	 */
	private EditText phone_et;//电话
	private EditText solidPhone_et;//座机
	private EditText address_et;//地址
	private EditText qq_et;//qq
	private EditText weixin_et;//weixin
	private EditText email_et;//电子邮箱
	private EditText reback_et;
	private EditText stayMessage_et;//留言那个输入框*
	private Button callphone_bt;//电话按钮
	/**
	 * Shape of the success reply; only its message field is read and shown.
	 */
	class UploadBackMessage{
		public String message;
	}
	
	private Handler uploadDataHandler = new Handler() {
//		0失败  1成功
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				// An empty body is reported with a toast and is not parsed.
				if (TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), "服务器回调数据为空", Toast.LENGTH_SHORT).show();
					break;
				}
				Gson gson = new Gson();
				UploadBackMessage uploadBackMessage = gson.fromJson(msg.obj.toString(), UploadBackMessage.class);
				if (uploadBackMessage != null) {
					// Concatenating with an empty string makes a missing message show as the text
					// null.
					Toast.makeText(getApplicationContext(), uploadBackMessage.message+"", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), "服务器回调数据为空", Toast.LENGTH_SHORT).show();
				}
				break;
			// The dialog is opened and closed by these START and FINISH messages, not by the OK or
			// failure branches.
			case Constants.HANDRESUTL_START:
				//显示圆形进度对话框
				CustomProgress.show(ShoperSettledActivity.this, "正在提交数据", true, null);
				break;
			case Constants.HANDRESUTL_FINISH:
				//关闭圆形进度对话框
				CustomProgress.disDia();
				break;
				
			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoper_settled);
		initTitleBar();
		initView();
		setListener();
	}
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	  }

	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
	
	private void setListener() {
		uploadData_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadData();//提交数据
			}
		});
		
		//电话按钮
		callphone_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number comes from the app's left-menu data, not from the form; an empty
				// number stops the call with a toast.
				String phone = PanguDataUtil.getInstance().getLeftMenuData(ShoperSettledActivity.this).phone;
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), "没有预留电话", Toast.LENGTH_SHORT).show();
					return;
				}
					
				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent intent  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(intent);
			}
		});
		
	}
	
	protected void uploadData() {
		//获取各个字段数据
		String name = getEtStr(name_et);
		String phone = getEtStr(phone_et);
		String solidPhone = getEtStr(solidPhone_et);
		String address = getEtStr(address_et);
		String qq = getEtStr(qq_et);
		String weixin = getEtStr(weixin_et);
		String email = getEtStr(email_et);
		String reback = getEtStr(reback_et);
		String stayMessage = getEtStr(stayMessage_et);
		// Only name, phone and message are checked; the other six fields are sent even when they
		// are empty.
		if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(stayMessage)) {
			// The target URI is read from the intent on every submit.
			String toUri = getIntent().getStringExtra("uriPort");
			RequestParams params = new RequestParams();
			params.put("cmd", 1001);
			params.put("name", name);
			params.put("phone", phone);
			params.put("telephone", solidPhone);
			params.put("address", address);
			params.put("QQ", qq);
			params.put("wecat", weixin);
			params.put("email", email);
			params.put("warn", reback);
			params.put("message", stayMessage);
			AsyncGotUtil.postAsyncStr(toUri, params, uploadDataHandler);
		}else {
			Toast.makeText(getApplicationContext(), "星号字段为必填项，请填写", Toast.LENGTH_SHORT).show();
			return;
		}
		
	}
	
	/**
	 * Returns the raw text without trimming, so a field that holds only spaces counts as filled.
	 */
	public String getEtStr(EditText editText){
		return editText.getText().toString();
	}
	
	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		// The title bar's type_tv view serves as the submit button, and its text is set to 提交.
		uploadData_tv = (TextView) findViewById(R.id.type_tv);
		// Appending an empty string makes the title read null when the extra is missing.
		title_tv.setText(getIntent().getStringExtra("title")+"");
		back_tv.setVisibility(View.GONE);
		uploadData_tv.setText("提交");
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			// If the title colour cannot be obtained, the exception is swallowed and the layout's
			// background stays.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
			
		}
		findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShoperSettledActivity.this.finish();
				// This screen closes with a fade animation.
				ShoperSettledActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
	}

	private void initView() {
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		solidPhone_et = (EditText) findViewById(R.id.solidPhone_et);
		address_et = (EditText) findViewById(R.id.address_et);
		qq_et = (EditText) findViewById(R.id.qq_et);
		weixin_et = (EditText) findViewById(R.id.weixin_et);
		email_et = (EditText) findViewById(R.id.email_et);
		reback_et = (EditText) findViewById(R.id.reback_et);
		stayMessage_et = (EditText) findViewById(R.id.stayMessage_et);
		callphone_bt = (Button) findViewById(R.id.callphone_bt);
	}

}
