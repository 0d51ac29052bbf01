/*
 * Shows one news item and lets the user comment on it or collect it. initData reads the extras,
 * shows the image and posts command 1002 for the item; dataHandler fills the text views from the
 * reply and keeps the parsed detail in inforMationDeatail. The comment icon opens the comment
 * list, the write button opens a dialog that posts command 1004, and the collect icon posts
 * command 1009 carrying the stored title. Each request reports back through its own Handler,
 * switching on the result codes from Constants. The order in onCreate matters: initView creates
 * dataHandler before initData sends the request that uses it.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.activity.NewsCommentActivity;
import com.gallafen.pantongzhuang.simple_class.SimpleTextWatcher;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.InforMationDeatail;
import com.gallafen.pantongzhuang.view.SimpleMessage;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends Activity {
	/**
	 * 资讯图片
	 */
	private ImageView iamgeView;
	/**
	 * 评论
	 */
	private ImageView comment_iv;

	/**
	 * 资讯图片地址
	 */
	private String imageUri = "";

	private TextView title_tv;
	private TextView time_tv;
	private TextView content_tv;
	private TextView readCount_tv;
	private TextView comment_tv;

	/**
	 * Both hold the "uriPort" extra; toUri is used to load the detail, to post comments, and is
	 * passed on to the comment list.
	 */
	private String toUri;
	private String uriPort;

	private Handler dataHandler;
	/**
	 * menu_id and noteId fall back to -1 when the extras are absent; noteId is sent as "id" in
	 * every request.
	 */
	private int menu_id;
	private int noteId;

	private Button write_comment_bt;
	private Dialog dialog;
	private ImageView collection_imageView;
	/**
	 * Null until the detail reply is parsed, so a collect tap before then sends a null title.
	 */
	protected InforMationDeatail inforMationDeatail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);

		// Must run before initData, which hands dataHandler (created here) to the detail request.
		initView();

		initData();

		setListener();
	}

	private void setListener() {
		comment_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),NewsCommentActivity.class);
				it.putExtra("toUri", toUri);
				it.putExtra("id", noteId);
				startActivity(it);
				AEffectUtil.IN_ANIM(NewsDetailActivity.this);
			}
		});

		write_comment_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelfPopupWindows();
			}
		});

		collection_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of -1 means nobody is logged in, so only a login tip is shown and
				// nothing is sent.
				if (ToolUtil.getLoginUserId(getApplicationContext()) == -1) {
					TipUtil.showTip(getApplicationContext(),
							R.string.please_login);
				} else {
					RequestParams params = new RequestParams();
					params.put("cmd", 1009);
					params.put("id", noteId);
					params.put("app_id", PanguDataUtil.getInstance()
							.getAppId(getApplicationContext()));
					params.put("menu_id", menu_id);
					params.put("user_id",
							ToolUtil.getLoginUserId(getApplicationContext()));
					params.put("title", inforMationDeatail == null ? null : inforMationDeatail.title);
					
					Log.e("MyLog","id = "+noteId+",user_id = "+ToolUtil.getLoginUserId(getApplicationContext())+",menu_id = "+menu_id+",title = "+(inforMationDeatail == null ? null : inforMationDeatail.title)) ;
					
					
					// Collect requests go to the personal-center URI, not to toUri.
					AsyncGotUtil.postAsyncStr(ToolUtil.getPersonCenterUri(),
							params, collecteHandler);
				}
			}
		});
	}

	/**
	 * On success it parses the body as a SimpleMessage and shows its message text, whatever the
	 * status value.
	 */
	private Handler collecteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(),
						R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:
				// An empty body is reported as a server error, and the handler returns before
				// parsing.
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(),
							R.string.server_data_error);
					return;
				}
				Gson gson = new Gson();
				SimpleMessage simpleMessage = gson.fromJson(msg.obj.toString(),
						SimpleMessage.class);
				if (simpleMessage != null) {
					TipUtil.showTip(getApplicationContext(),
							simpleMessage.message);
					if (simpleMessage.status != 1) {
						int status = simpleMessage.status;
					}
				}
				break;
			}
		};
	};

	public void collection() {
	}

	public void cancelCollection() {
	}

	/*
	 * 评论
	 */
	public void showSelfPopupWindows() {
		// A fresh dialog is built on every call, and the dialog field is replaced by the newest
		// one at the end.
		View contentView = View.inflate(this, R.layout.dialog_comment, null);
		final EditText et_comment = (EditText) contentView
				.findViewById(R.id.et_comment);
		final Button bt_commentRelease = (Button) contentView
				.findViewById(R.id.bt_commentRelease);
		et_comment.addTextChangedListener(new SimpleTextWatcher(NewsDetailActivity.this, et_comment) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Re-checks the release button after every edit.
				changeButtonState(s, bt_commentRelease);
			}
		});

		bt_commentRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ToolUtil.getLoginUserId(getApplicationContext()) == -1) {
					TipUtil.showTip(getApplicationContext(),
							R.string.please_login);
				} else {
					RequestParams params = new RequestParams();
					params.put("cmd", 1004);
					params.put("id", noteId);
					params.put("user_id",
							ToolUtil.getLoginUserId(getApplicationContext()));
					params.put("details", et_comment.getText().toString());

					Log.e("MyLog noteId", String.valueOf(noteId)
							+ ToolUtil.getLoginUserId(getApplicationContext()));

					// dialog was set at the end of showSelfPopupWindows before any click can
					// happen, so this closes the dialog that holds this button.
					dialog.dismiss();
					
					AsyncGotUtil.postAsyncStr(toUri, params,
							commentReleaseHandler);
				}
			}

		});

		// 初始化检查button
		if (TextUtils.isEmpty(et_comment.getText().toString())) {
			// afterTextChanged only fires on edits, so the empty starting text has to disable the
			// button here.
			bt_commentRelease.setEnabled(false);
		}
		dialog = TipUtil.showDialog(this, contentView);
	}

	/**
	 * Enables the button only when the text has a non-whitespace character: "  " leaves it
	 * disabled, while " a " enables it.
	 */
	protected void changeButtonState(Editable s, Button bt_commentRelease) {
		if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
			bt_commentRelease.setEnabled(true);
		} else {
			bt_commentRelease.setEnabled(false);
		}
	}

	/**
	 * Handles the comment post; START and FINISH show and hide a progress dialog around the
	 * request.
	 */
	private Handler commentReleaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(),
						R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:
				if (!ToolUtil.isEmpty(msg.obj.toString())) {
					Gson gson = new Gson();

					SimpleMessage simpleMessage = gson.fromJson(
							msg.obj.toString(), SimpleMessage.class);

					if (simpleMessage != null) {
						TipUtil.showTip(getApplicationContext(),
								simpleMessage.message + "");
						// Only the exact success text bumps the counter: its text is parsed as an
						// int and increased, for example 4 becomes 5, and the result is copied
						// into comment_tv.
						if ("发表成功".equals(simpleMessage.message)) {
							TextView comment_count_tv = (TextView) findViewById(R.id.comment_count_tv);
							comment_count_tv.setText((Integer
									.valueOf(comment_count_tv.getText()
											.toString()) + 1)
									+ "");
							comment_tv.setText(comment_count_tv.getText()
									.toString());
						}

					}
				}
				break;
			case Constants.HANDRESUTL_START:
				CustomProgress.show(NewsDetailActivity.this, "正在发表...", false,
						null);
				break;

			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The analytics agent is given paired onResume and onPause calls so it can time this screen.
	 */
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

	private void initData() {
		uriPort = getIntent().getStringExtra("uriPort");
		// toUri is simply the same value as uriPort.
		toUri = uriPort;
		imageUri = getIntent().getStringExtra("imageUri");

		System.out.println("newsdatail " + toUri);

		menu_id = getIntent().getIntExtra("menu_id", -1);
		noteId = getIntent().getIntExtra("id", -1);

		RequestParams params = new RequestParams();
		params.put("id", noteId);
		params.put("cmd", 1002);

		System.out.println("zixun = " + toUri + "," + noteId);

		// The image comes from the passed URI right away and does not wait for the detail request.
		ToolUtil.displayImg(imageUri, iamgeView);

		AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
	}

	/**
	 * Plays the same slide-out animation as the title-bar back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.myslide_in_left,
				R.anim.myslide_out_right);
	}

	private void initView() {

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		// Any failure while colouring the title bar is swallowed, and the bar keeps its layout
		// colour.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.myslide_in_left,
						R.anim.myslide_out_right);
			}
		});

		iamgeView = (ImageView) findViewById(R.id.imageview);
		comment_iv = (ImageView) findViewById(R.id.comment_iv);
		write_comment_bt = (Button) findViewById(R.id.write_comment_bt);
		collection_imageView = (ImageView) findViewById(R.id.collection_imageView);

		title_tv = (TextView) findViewById(R.id.title_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		readCount_tv = (TextView) findViewById(R.id.readCount_tv);
		comment_tv = (TextView) findViewById(R.id.comment_tv);

		// Reacts only to HANDRESUTL_OK; all other result codes leave the views unchanged.
		dataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.HANDRESUTL_OK:
					Gson gson = new Gson();
					inforMationDeatail = gson.fromJson(msg.obj.toString(),
							InforMationDeatail.class);
					if (inforMationDeatail == null) {
						TipUtil.showTip(getApplicationContext(),
								R.string.server_data_error);
						break;
					}

					title_tv.setText(inforMationDeatail.title);
					time_tv.setText(inforMationDeatail.update_time);
					// Four trailing newlines pad the end of the body text.
					content_tv.setText(inforMationDeatail.details + "\n\n\n\n");
					readCount_tv.setText(inforMationDeatail.clicks + "");
					// The count is shown underlined through an HTML u tag, and as plain text in
					// comment_count_tv, which the comment handler later increments.
					comment_tv.setText(Html
							.fromHtml("<u>" + inforMationDeatail.comment_number
									+ "</u>"));

					TextView comment_count_tv = (TextView) findViewById(R.id.comment_count_tv);
					comment_count_tv
							.setText(inforMationDeatail.comment_number + "");

					break;
				}
			}
		};
	}

}
