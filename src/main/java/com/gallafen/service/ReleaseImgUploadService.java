/*
 * Listens for an in-process broadcast, builds a multipart POST from the static upload view that
 * ReleaseFragment holds, and sends it to the URL in the intent's "toUri" extra. Server replies are
 * read as JSON, and the "message" field is shown in a toast. A counter tracks how many uploads are
 * in progress.
 */
package com.gallafen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.fragment.ReleaseFragment;
import com.gallafen.pantongzhuang.util.ReleaseUploadView;

import org.apache.http.Header;

public class ReleaseImgUploadService extends Service {
	
	/**
	 * Senders must broadcast exactly this action through LocalBroadcastManager, because the
	 * receiver only listens there.
	 */
	private String Img_Upload_Action = "android.pan.action.IMG_UPLOAD";
	
	private BroadcastReceiver uploadImgReceiver; 
	// number of uploads currently in progress
	private int releaseCount = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The form data is read from ReleaseFragment.uploadView when each broadcast arrives, so
		// whatever the fragment last set is what gets sent. If it is null, only an error is logged
		// and no request goes out.
		uploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(Img_Upload_Action.equals(intent.getAction())) {
					System.out.println("begin/........");
					ReleaseUploadView  releaseUploadView = ReleaseFragment.uploadView;
					if(null != releaseUploadView) {
						try {
							RequestParams params = new RequestParams();
							params.put("cmd", 1002);
							params.put("app_id", releaseUploadView.getApp_id());
							params.put("user_id", releaseUploadView.getUser_id());
							params.put("sort_id", releaseUploadView.getSort_id());
							params.put("type", releaseUploadView.getType());
							params.put("title", releaseUploadView.getTitle());
							params.put("phone", releaseUploadView.getPhone());
							params.put("info", releaseUploadView.getInfo());
							params.put("time", releaseUploadView.getTime());
							// A category id of -1 leaves the category_id field out of the request.
							if(releaseUploadView.getCategory_id() != -1) {
								params.put("category_id", releaseUploadView.getCategory_id());
							}
							
							if(releaseUploadView.getFiles() != null) {
								// The whole File array is sent under the single array key
								// "pics[]".
								params.put("pics[]", releaseUploadView.getFiles());
							}
							
							for(int x = 0; releaseUploadView.getFiles() != null && x < releaseUploadView.getFiles().length; x++) {
								System.out.println("uploadfilesevice = " + releaseUploadView.getFiles()[x].getAbsolutePath());
							}
							
							System.out.println("releaseUploadView ts = " + releaseUploadView.toString());
							// The upload target URL comes from the broadcast intent, not from the
							// service.
							String path = intent.getStringExtra("toUri");
							
							uploadFile(path, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.e("MyLog", "要上传的数据为null");
					}
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Img_Upload_Action);
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadImgReceiver, intentFilter);
	}

	private void uploadFile(String uri, RequestParams params) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
	
		// onStart raises releaseCount and onFinish lowers it. For example, starting two uploads
		// makes it 2, the first finish makes it 1, and the second makes it 0, which logs the
		// completion message.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				releaseCount--;
				if(releaseCount == 0) {
					Log.e("MyLog","发布任务完成");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				releaseCount++;
				Log.e("MyLog","发布开始...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("---onSuccess---");
				
				try {
					// The body is decoded as UTF-8 before Gson parsing. If the JSON is malformed,
					// the catch block shows two toasts in a row.
					String str = new String(responseBody, "UTF-8");
					System.out.println("str = " + str);
					if(str != null) {
						Gson gson = new Gson();
						UploadMessage uploadMessage = gson.fromJson(str, UploadMessage.class);
						if(uploadMessage != null) {
							Toast.makeText(getApplicationContext(), uploadMessage.message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "回调信息异常", Toast.LENGTH_SHORT).show();
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("---onFailure---");
				
				// The response body and status code are ignored on failure; only the error trace
				// is printed and a toast is shown.
				error.printStackTrace();
				Log.e("MyLog", "发布失败");
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
			}
			
		};
		
		httpClient.post(uri, params, handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadImgReceiver);
	}
	
	/**
	 * Gson target for the reply: only the "message" field is mapped, and any other JSON fields are
	 * ignored.
	 */
	class UploadMessage {
		public String message;
		
	}
}
