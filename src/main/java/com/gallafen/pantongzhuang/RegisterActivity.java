/*
 * Lets a user create an account and then sends them to the login screen. The register button
 * checks that all three fields are filled and that both passwords match. It then shows a progress
 * dialog and posts app_id, password and user_name to ToolUtil.getRegisterUri(). registerHandler
 * hides the dialog and parses the reply as a LoginMessage. Only the exact message "注册成功" counts as
 * success, which opens LoginActivity after a short delayed notice through showMessage.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.LoginMessage;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends Activity{
	private EditText account_et,password_et,surepassword_et;
	private Button register_bt;
	private Context context;
	private Handler registerHandler;
	/**
	 * account and password are refilled on every register tap and are read again later, when
	 * showMessage's delayed runnable fires.
	 */
	protected String password;
	protected String account;
	protected String surepassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initView must run first, because setListener uses register_bt and context, which
		// initView assigns.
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
		register_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				account = account_et.getText().toString();
				password = password_et.getText().toString();
				surepassword = surepassword_et.getText().toString();
				// Empty fields are checked before the password match, so a blank form always gets
				// the "complete the form" toast.
				if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) 
						|| TextUtils.isEmpty(surepassword)){
					Toast.makeText(context, "请完成信息输入", Toast.LENGTH_SHORT).show();
				}else{
					if(!password.equals(surepassword)){
						Toast.makeText(context, "确认密码不正确", Toast.LENGTH_SHORT).show();
					}else{

						CustomProgress.show(context, "注册提交中...", false, null);
						RequestParams params = new RequestParams();

						params.put("app_id", PanguDataUtil.getInstance().getAppId(context));
						params.put("password", password);
						params.put("user_name", account);
						AsyncGotUtil.postAsyncStr(ToolUtil.getRegisterUri(), params,registerHandler);
					}
				}
			}
		});
	}
	private void initView() {
		context = this;
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts LoginActivity explicitly and finishes this screen, instead of only
				// returning to whatever is below it.
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent); 
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.titlebar);
		try{
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		}catch(Exception e){

		}
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);
		surepassword_et = (EditText) findViewById(R.id.surepassword_et);
		register_bt = (Button) findViewById(R.id.register_bt);
		// Every message, whatever its kind, hides the progress dialog shown on submit; only
		// HANDRESUTL_OK is then parsed.
		registerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CustomProgress.disDia();
				switch(msg.what){
				case Constants.HANDRESUTL_OK: 
					// A null obj, malformed JSON or a missing message field lands in the catch,
					// which shows an error notice and leaves the user on this screen.
					try{
						String str = msg.obj.toString();
						Gson gson = new Gson();
						LoginMessage register_meg = gson.fromJson(str, LoginMessage.class);
						String message = register_meg.message;
						// Any other server text, including other success wordings, is shown as a
						// toast and keeps the user here.
						if(message.equals("注册成功")){
							showMessage(message+"!",true);
						}else{
							Toast.makeText(getApplicationContext(), message+"", Toast.LENGTH_SHORT).show();
						}
 					}catch(Exception ex){
						showMessage("注册返回参数出错!",false);
						return; 
					}
					break;
				}
			}
		};	
	}
	
	protected void showMessage(final String str, final boolean registerSuccess) {
		// Two independent timers: at 500 ms the text appears in a dialog, and at 1000 ms the
		// dialog closes, so the notice is visible for about half a second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomProgress.show(context, str, false, null);
			}
		}, 500);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomProgress.disDia();
				if(registerSuccess){
					Intent intent = new Intent("REGISTER_SUCCESS");
					intent.putExtra("account", account);
					intent.putExtra("password", password);
					// LoginActivity is started with a fresh explicit intent that carries no
					// extras.
					Intent lintent = new Intent(RegisterActivity.this, LoginActivity.class);
					RegisterActivity.this.startActivity(lintent);
					RegisterActivity.this.finish();
				}
				
			}
		}, 1000);
	}
}
