/*
 * Collects a job-wanted résumé with a photo and uploads it. initTitleBar turns the title bar's
 * right-hand text into the submit button, initView binds the fields and reads the upload port, and
 * setListener wires the photo picker and the submit action. The photo comes from the gallery or
 * the camera through startActivityForResult, and onActivityResult stores it in tempfaceFile.
 * Submitting requires all twelve fields to be non-empty and a photo to be chosen, then posts
 * everything as one request whose progress and result reach uploadDataHandler.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.CommonUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.SimpleMessage;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用于填写求职简历
 */
public class ForJobReleaseActivity extends Activity{
	
	// 个人信息
	private EditText 
	name_et,sex_et,age_et,
	minzu_et,education_et,phone_et,
	email_et,address_et,forjobIntent_et,
	salary_et,experience_et,persional_info_et;
	/**
	 * Preview of the chosen photo; tapping it opens the source chooser dialog.
	 */
	private ImageView faceImageView;// 头像
	private TextView title_tv,back_tv,uploadData_tv;
	private String toUri;
	/**
	 * Set in onActivityResult; while it is null, submission stops with a tip asking for a photo.
	 */
	private File tempfaceFile;// 头像的file
	
	/**
	 * Request codes told apart in onActivityResult; they only need to differ from each other.
	 */
	private static final int CODE_CAMERA_REQUEST = 121;
	private static final int CODE_Gallery_REQUEST = 200;
	/**
	 * Camera output goes to this fixed name in the external storage root, so each capture
	 * overwrites the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "recuitReleaseFace.png";// 摄像头头像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forjob_release);
		// initTitleBar must run before setListener, because it assigns uploadData_tv, which
		// setListener registers the submit handler on.
		initTitleBar();
		initView();
		setListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause calls are paired so the analytics library can track
		// this screen's session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AEffectUtil.OUT_ANIM(this);// 添加动画
	}
	private void initView() {
		faceImageView  = (ImageView) findViewById(R.id.faceImageView);
		name_et   = (EditText) findViewById(R.id.name_et);
		sex_et = (EditText) findViewById(R.id.sex_et);
		age_et  = (EditText) findViewById(R.id.age_et);
		minzu_et  = (EditText) findViewById(R.id.minzu_et);
		education_et   = (EditText) findViewById(R.id.education_et);
		phone_et  = (EditText) findViewById(R.id.phone_et);
		email_et  = (EditText) findViewById(R.id.email_et);
		address_et   = (EditText) findViewById(R.id.address_et);
		forjobIntent_et     = (EditText) findViewById(R.id.forjobIntent_et);
		salary_et  = (EditText) findViewById(R.id.salary_et);
		experience_et     = (EditText) findViewById(R.id.experience_et);
		persional_info_et    = (EditText) findViewById(R.id.persional_info_et);
		// The upload port comes from the left-menu data held by PanguDataUtil; it is read once
		// here and reused for every submit.
		toUri = PanguDataUtil.getInstance().getLeftMenuData(getApplicationContext()).jobwant_port;// 求职端口
	}
	private void setListener() {
		// 头像上传
		faceImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// 提交求职信息
		uploadData_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getStrFromeEt(name_et);
				String sex = getStrFromeEt(sex_et);
				String age = getStrFromeEt(age_et);
				String minzu = getStrFromeEt(minzu_et);
				String education = getStrFromeEt(education_et);
				String phone = getStrFromeEt(phone_et);
				String email = getStrFromeEt(email_et);
				String address = getStrFromeEt(address_et);
				String forjobIntent = getStrFromeEt(forjobIntent_et);
				String salary = getStrFromeEt(salary_et);
				String experience = getStrFromeEt(experience_et);
				String persional_info = getStrFromeEt(persional_info_et);
				// A field holding only spaces passes this check, since TextUtils.isEmpty tests
				// only for null or zero length.
				boolean isNUll = TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(age)
				|| TextUtils.isEmpty(minzu) || TextUtils.isEmpty(education) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(email) || TextUtils.isEmpty(address)|| TextUtils.isEmpty(forjobIntent)
				|| TextUtils.isEmpty(salary) || TextUtils.isEmpty(experience) || TextUtils.isEmpty(persional_info);
				if (isNUll) {
					TipUtil.showTip(getApplicationContext(), R.string.please_dont_data_empty);
				} else {
					// The photo check comes after the field check, so the empty-field tip is shown
					// first.
					if (tempfaceFile == null) {
						TipUtil.showTip(getApplicationContext(), "请选择头像");
						return ;
					}
					RequestParams params = new RequestParams();
					// The app id comes from PanguDataUtil and the user id from ToolUtil; some form
					// fields are renamed on the wire, for example minzu as nation and forjobIntent
					// as job.
					params.put("cmd", 1002);
					params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
					params.put("user_id", ToolUtil.getLoginUserId(getApplicationContext()));
					params.put("name", name);
					params.put("sex", sex);
					params.put("age", age);
					params.put("nation", minzu);
					params.put("phone", phone);
					params.put("address", address);
					params.put("email", email);
					params.put("education", education);
					params.put("salary", salary);
					params.put("job", forjobIntent);
					params.put("personExplain", persional_info);
					params.put("experience", experience);
					try {
						// RequestParams throws FileNotFoundException when the file does not exist;
						// the catch only logs it, so the post below is sent without a pics[] part.
						params.put("pics[]", tempfaceFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.e("MyLog","文件找不到");
					}
					AsyncGotUtil.postAsyncStr(toUri, params, uploadDataHandler);
				}
			}
		});
	}
	public void showDialog() {
		View dialogView = View.inflate(this, R.layout.dialog_choosephoto, null);
		// A new dialog is built on each tap and dismissed before either picker starts, so it is
		// not showing when the picker returns.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(dialogView);
		Button bucketBt = (Button) dialogView.findViewById(R.id.bucketBt);
		Button cameraBt = (Button) dialogView.findViewById(R.id.cameraBt);
		bucketBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				choseHeadImageFromGallery();
			}
		});
		cameraBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				choseHeadImageFromCameraCapture();
			}
		});
		alertDialog.show();
	}
	/**
	 * 从相册中去取图片
	 */
	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 设置文件类型
		  intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		        "image/*");
		  startActivityForResult(intentFromGallery, CODE_Gallery_REQUEST);
	}
	/**
	 * 从相机中获取图片
	 */
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断sd卡是否存在
		if (CommonUtil.hasSdcard()) {
			// EXTRA_OUTPUT makes the camera write the full image to the fixed file instead of
			// returning a thumbnail in the result intent, which is why the camera case ignores the
			// intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_FILE_NAME)));
			startActivityForResult(intentFromCapture,
					CODE_CAMERA_REQUEST);
		}else{
			TipUtil.showTip(getApplicationContext(),"SD卡不可用");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled result from either picker only shows a toast and keeps any earlier photo.
		if (resultCode == RESULT_CANCELED) {
			// 用户取消了操作
			Toast.makeText(this.getApplication(), "已取消操作", Toast.LENGTH_LONG).show();
		} else {
			switch (requestCode) {
			case CODE_Gallery_REQUEST:
				if (intent != null) {
					System.out.println(intent.getData());
					// ToolUtil converts the content URI into a filesystem path so the picture can
					// be uploaded as a File.
					String path = ToolUtil.getRealFilePath(ForJobReleaseActivity.this, intent.getData());
					System.out.println(path);
					tempfaceFile = new File(path);
					Picasso.with(getApplicationContext()).load(tempfaceFile).into(faceImageView);
				}
				break;
			case CODE_CAMERA_REQUEST:
				// Rebuilds the same path that was passed as EXTRA_OUTPUT, because the intent
				// returned from a capture may be null.
				tempfaceFile = new File (Environment
						.getExternalStorageDirectory(),IMAGE_FILE_NAME);
				Picasso.with(getApplicationContext()).load(tempfaceFile).into(faceImageView);
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	public String getStrFromeEt(EditText editText) {
		// Returns the raw text without trimming, so leading and trailing whitespace is sent as
		// typed.
		return editText.getText().toString();
	}
	// 处理上传数据的回掉
	private Handler uploadDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据提交提交失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				// An empty reply body is reported as an unknown status instead of being parsed.
				if (TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), "提交状态未知", Toast.LENGTH_SHORT).show();
				} else {
					Log.e("MyLog",ForJobReleaseActivity.class.getName()+":"+msg.obj.toString());
					SimpleMessage simpleMessage = new Gson().fromJson(msg.obj.toString(),
							SimpleMessage.class);
					if (simpleMessage != null) {
						TipUtil.showTip(getApplicationContext(), simpleMessage.message);
						// Success is detected only by the server message matching this exact text;
						// any other message is shown as a tip and the form stays open for another
						// try.
						if ("发布成功".equals(simpleMessage.message)) {
							finish();
							AEffectUtil.OUT_ANIM(ForJobReleaseActivity.this);
						}
					}
				}
				break;
			// START shows a progress dialog and FINISH dismisses it, bracketing the request.
			case Constants.HANDRESUTL_START:
				CustomProgress.show(ForJobReleaseActivity.this, "正在提交数据...", true,null);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			}
		}
	};
	/** 初始化标题栏*/
	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		uploadData_tv = (TextView) findViewById(R.id.type_tv);
		title_tv.setText("发布");
		
		// The back text is hidden and the right-hand type_tv becomes the visible confirm button
		// that setListener uses for submitting.
		back_tv.setVisibility(View.INVISIBLE);
		uploadData_tv.setVisibility(View.VISIBLE);
		uploadData_tv.setText("确认");
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			// Any exception from the colour lookup is swallowed, keeping the layout's own
			// background.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {}

		this.findViewById(R.id.backRl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ForJobReleaseActivity.this.finish();
						// The title bar's back control fades out, while the hardware back key uses
						// AEffectUtil's animation instead.
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				});
	}
}
