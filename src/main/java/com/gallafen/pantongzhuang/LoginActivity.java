/*
 * Logs a user in from an account and password, then fetches that user's profile before closing. A
 * click on the login button posts the credentials to the login URI, and loginHandler parses the
 * JSON reply into a LoginMessage. It stores the credentials and returned id locally, and on status
 * 1 broadcasts LOGIN_SUCCESS and posts command 1003 to the person-center port. pcHandler then
 * saves the profile icon path, broadcasts USER_FACE_CHANGE and finishes the screen. The account
 * and password fields carry the values typed at click time over to loginHandler, which reads them
 * when the reply arrives.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.LoginMessage;
import com.gallafen.pantongzhuang.view.PersonCenterDetail;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements OnClickListener {
	private Handler loginHandler;
	private Context context;
	private Button login_bt;
	private Button register_bt;
	private EditText account_et;
	private EditText password_et;
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Called with false on every creation of this screen, before any view exists and whether
		// or not a login follows.
		ToolUtil.setLoginStatu(this, false);// 更新登陆状态
		initView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setListener() {
		login_bt.setOnClickListener(this);
		register_bt.setOnClickListener(this);
	}

	private void initView() {
		context = this;
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		// Any failure while looking up the title colour is swallowed, so the title bar keeps its
		// layout background.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {

		}
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);

		login_bt = (Button) findViewById(R.id.login_bt);
		register_bt = (Button) findViewById(R.id.register_bt);

		// Built inside initView, which onCreate runs before setListener, so the handler exists
		// before any click can pass it to the request.
		loginHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.HANDRESUTL_FAILURE:// 请求失败
					TipUtil.showTip(getApplicationContext(),
							R.string.data_load_failed);
					break;
				case Constants.HANDRESUTL_OK:// 获取登录结果
					// An empty reply body stops here with a tip, before Gson ever parses it.
					if (ToolUtil.isEmpty(msg.obj.toString())) {
						TipUtil.showTip(getApplicationContext(),
								R.string.server_data_error);
						return;
					}
					Gson gson = new Gson();
					LoginMessage loginMessage = gson.fromJson(
							msg.obj.toString(), LoginMessage.class);
					// A reply that Gson maps to null stops with a load-error tip and nothing is
					// stored.
					if (loginMessage == null) {
						TipUtil.showTip(getApplicationContext(),
								R.string.data_load_error);
						return;
					}
					// The server's message is shown whatever the status, and appending an empty
					// string turns a null message into the text "null".
					Toast toast = Toast.makeText(getApplicationContext(),
							loginMessage.message + "",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Runs before the status check, so the click-time account, password and
					// returned id are stored for any status, not only 1.
					ToolUtil.setLoginMessage(context, account, password,
							loginMessage.id, "");// 用户ID 用户名设置到本地
					// Only status 1 broadcasts and starts the profile request; any other status
					// leaves this screen open.
					if (loginMessage.status == 1) {// 已登录
						Intent intent = new Intent("LOGIN_SUCCESS");
						sendBroadcast(intent);
						// 再次获取个人中心信息
						System.out.println("获取个人信息");
						RequestParams rp2 = new RequestParams();
						// The id is read back through ToolUtil after the store above and sent with
						// command 1003 to the person-center port taken from the cached left-menu
						// data.
						rp2.put("id", ToolUtil.getLoginUserId(getApplicationContext()));
						rp2.put("cmd", 1003);
						LeftMenuData leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getApplicationContext());
						String uriStr2 = leftMenuData.person_center_port;
						// 获取个人数据
						AsyncGotUtil.postAsyncStr(uriStr2, rp2, pcHandler);
					}
					break;
				case Constants.HANDRESUTL_START:// 设置状态
					CustomProgress.show(LoginActivity.this,
							getResources().getString(R.string.data_loding),
							false, null);
					break;
				case Constants.HANDRESUTL_FINISH:// 取消状态
					CustomProgress.disDia();
					break;
				default:
					break;
				}
			}
		};
	}

	protected void showMessage(final LoginMessage loginMessage) {
		if (loginMessage == null) {
			Toast.makeText(LoginActivity.this, "登录信息获取出错，请重试",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(),
							loginMessage.message + "", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}, 500);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ToolUtil.setLoginMessage(context, account, password,
						loginMessage.id, "");// 用户ID 用户名设置到本地
				if (loginMessage.status == 1) {// 已登录
					Intent intent = new Intent("LOGIN_SUCCESS");
					sendBroadcast(intent);
					finish();
				}
			}
		}, 1000);
	}

	/**
	 * Closes with the shared exit animation; pcHandler calls it once the icon path is saved and
	 * broadcast.
	 */
	protected void finishThisActivity() {
		finish();
		AEffectUtil.OUT_ANIM(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login and register buttons route here; the back view has its own listener.
		switch (v.getId()) {
		case R.id.login_bt:

			// Kept in fields rather than locals because loginHandler needs them later to store the
			// login locally.
			account = account_et.getText().toString();
			password = password_et.getText().toString();

			// Both fields are required; if either is empty, a toast is shown and no request is
			// sent.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请完成信息输入", Toast.LENGTH_SHORT).show();
				return;
			}
			CustomProgress.show(this, "登录中...", false, null);
			RequestParams rp = new RequestParams();
			rp.put("user_name", account);
			rp.put("password", password);
			String uriStr = ToolUtil.getLoginUri(this);
			AsyncGotUtil.postAsyncStr(uriStr, rp, loginHandler);
			break;
		case R.id.register_bt:
			Intent i2 = new Intent(this, RegisterActivity.class);
			startActivity(i2);
			// Finishing after starting the register screen takes login off the back stack, so Back
			// from registration does not return here.
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
	}

	private Handler pcHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:// 请求失败
				TipUtil.showTip(getApplicationContext(),
						R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:// 获取个人中心信息
				// A missing or empty body shows a "no user info" toast and leaves this screen
				// open.
				if (msg == null || msg.obj == null
						|| ToolUtil.isEmpty(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), "没有用户信息",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Gson gson = new Gson();
				PersonCenterDetail pcd = gson.fromJson(msg.obj.toString(),
						PersonCenterDetail.class);
				// commit writes synchronously, so the icon path is saved before USER_FACE_CHANGE
				// is broadcast and the screen closes.
				SharedPreferences setting = getSharedPreferences(
						"login", MODE_PRIVATE);
				Editor ed = setting.edit();
				ed.putString("imgPath", pcd.icon);
				ed.commit();
				// 缓存到本地
				Intent intent = new Intent("USER_FACE_CHANGE");
				sendBroadcast(intent);
				finishThisActivity();
				break;
			case Constants.HANDRESUTL_START:// 加载个人信息
				CustomProgress.show(LoginActivity.this,
						"正在获取个人信息...", false, null);
				break;
			case Constants.HANDRESUTL_FINISH:// 取消等待
				CustomProgress.disDia();
				break;
			default:
				break;
			}
		};
	};

}
