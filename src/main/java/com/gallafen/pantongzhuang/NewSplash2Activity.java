/*
 * Splash screen that makes sure a local copy of the left-menu JSON exists before opening
 * NewMainActivity. On first run, or when no left-menu data can be loaded, downFile_UPDATE_X_JSON
 * writes the download straight to UPDATE_1_JSON and reports through firstHandler. Otherwise
 * updateTMPFile downloads into UPDATE_1_JSON_TMP, checks that the file parses as LeftMenuData, and
 * reports through updateHandler, which renames the temporary file over the real one. Network
 * callbacks only send message codes; the handlers do the screen and file work.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallafen.pantongzhuang.util.Config;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;

import org.apache.http.Header;

public class NewSplash2Activity extends Activity {
	
	private Context context ;
	private TextView datagetmes_tv;
	private LinearLayout tipLL;
	
	/**
	 * These codes are for firstHandler, and 500 and 600 below are for updateHandler. Each handler
	 * ignores the other's codes.
	 */
	private final int LEFTMENU_JSON_SUCCESS = 100 ;
	private final int LEFTMENU_JSON_FAILED  = 200 ;
	private final int UPDATETMP_SUCCESS = 500 ;
	private final int UPDATETMP_FAILED  = 600 ; 


	private Handler firstHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case LEFTMENU_JSON_SUCCESS:
				Log.e("MyLog", "LEFTMENU_JSON_SUCCESS");
				goMain();
				break;
				
			case LEFTMENU_JSON_FAILED:
				Log.e("MyLog", "LEFTMENU_JSON_FAILED");
				// A failed first download leaves the user on the splash with this message; no
				// retry is started here.
				datagetmes_tv.setText("初始化数据加载出错！请重试");
				break;
				
			}
		};
	};
	
	private Handler updateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case UPDATETMP_SUCCESS:
				// The temporary file passed the LeftMenuData parse check, so it replaces the
				// cached copy. The file contents are logged before and after the rename.
				boolean renameStatue = ToolUtil.renameFile(Constants.UPDATE_1_JSON_TMP, Constants.UPDATE_1_JSON, getApplicationContext());
				ToolUtil.showFileContentLog_d(NewSplash2Activity.this,"原文件update_x.json : ", Constants.UPDATE_1_JSON);
				
				if (renameStatue) {
					Log.e("MyLog", "UPDATETMP_SUCCESS---文件重命名成功");
					ToolUtil.showFileContentLog_d(NewSplash2Activity.this,"更名后新文件update_x.json : ", Constants.UPDATE_1_JSON);
					
					goMain();
				}else{
					// If the rename fails, the splash stays open with a toast and goMain is not
					// called.
					Toast.makeText(getApplicationContext(), "文件重命名失败,请重试", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
				
				
			case UPDATETMP_FAILED:
				Log.e("MyLog", "UPDATETMP_FAILED");
				// A failed refresh still opens the main screen, using the cached file from an
				// earlier run.
				goMain();
				break;
			}
		};
	};
	
	
	public void goMain() {
		System.out.println("gomain");
		// The switch to NewMainActivity is delayed by 500 ms, and finish removes the splash from
		// the back stack.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				

				Intent intent = new Intent(NewSplash2Activity.this,NewMainActivity.class); 
				startActivity(intent);
				finish();
				 
				
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newsplash2);
		System.out.println("-----------!!!!!!!!!!------------");
		context = this ;
		datagetmes_tv = (TextView) findViewById(R.id.datagetmes_tv);
		tipLL = (LinearLayout) findViewById(R.id.tipLL);
		
		// A first run or an unreadable cache needs a full download before anything can be shown.
		// Otherwise the cached file is refreshed through a temporary file, so a bad download does
		// not overwrite it.
		if (ToolUtil.isFirstRun(NewSplash2Activity.this) || PanguDataUtil.getInstance().getLeftMenuData(this)==null) {
			downFile_UPDATE_X_JSON(Config.getLeftMenuJson());
		}else {
			updateTMPFile();
		}
		
	}
	
	
	public void updateTMPFile(){
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient() ;
		
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("--- UPDATE_1_JSON_TMP  onSuccess---");
				try {
					String str = new String(responseBody,"UTF-8");
					System.out.println("newsplash2Activity update_tmp leftmenu json= "+str);
					if (str != null) {
						//写入本地
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str,Constants.UPDATE_1_JSON_TMP,NewSplash2Activity.this);
						if (writeStatu) {
							
							// Parsing the temporary file is the check: null means the download is
							// not usable LeftMenuData.
							LeftMenuData lmdTemp = (LeftMenuData) PanguDataUtil.getInstance().getJsonObject(Constants.UPDATE_1_JSON_TMP, LeftMenuData.class,getApplicationContext());
							
							if (lmdTemp == null) {
								//更新出错
								Log.e("MyLog", "更新tmp文本出错");
								updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
							}else{
								//替换原本地文件
								updateHandler.sendEmptyMessage(UPDATETMP_SUCCESS);
							}
							
						}else{
							Log.e("MyLog", "更新tmp文本写入出错");
							updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
						}
							
					}
				} catch (Exception e) {
					// Exceptions while decoding, writing or parsing are printed only, and neither
					// handler gets a message.
					e.printStackTrace();
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("---onFailure---");
				error.printStackTrace();
				updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
			}
		};
		// Uses the same URL as the first-run download.
		asyncHttpClient.post(Config.getLeftMenuJson(), asyncHttpResponseHandler);
		
	}
	
	public void downFile_UPDATE_X_JSON(String toUri) {
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient() ;
		
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("---downFile_UPDATE_1_JSON onSuccess---");
				try {
					String str = new String(responseBody,"UTF-8");
					System.out.println("newsplash2Activity leftMenu update json= "+str);
					if (str != null) {
						//写入本地
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str,Constants.UPDATE_1_JSON,NewSplash2Activity.this);
						if (writeStatu) {
							//初始化数据完成跳转页面
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_SUCCESS);
						}else{
							Log.e("MyLog", "初始化数据写入出错");
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("---onFailure---");
				error.printStackTrace();
				// The error message is shown as a toast before the failure code is sent.
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
				firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
			}
		};
		asyncHttpClient.post(toUri, asyncHttpResponseHandler );
	}



	
}
