/*
 * Startup screen that makes sure the left menu JSON is stored locally before it opens
 * NewMainActivity. On a first run, or when getLeftMenuData returns null, it downloads the JSON
 * straight into UPDATE_1_JSON and goes on only if the saved data loads again. A failure there
 * shows error text, a toast and a retry panel. Otherwise it downloads into a temp file, checks it
 * by parsing, renames it over the live file and goes on, and a failed download or parse goes on
 * with the existing data. The HTTP callbacks report through two Handlers, which do the UI work and
 * the navigation.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class NewSplash3Activity extends Activity {
	
	/**
	 * Message codes for firstHandler; they are only compared in its switch, so they only need to
	 * differ from each other.
	 */
	private final int LEFTMENU_JSON_SUCCESS = 100;//leftmenu数据获取成功
	private final int LEFTMENU_JSON_FAILED = 200;
	
	private final int UPDATETMP_SUCCESS = 500;//更新tmp文件成功
	private final int UPDATETMP_FAILED = 600;
	
	private Context context;
	
	private TextView datagetmes_tv;
	
	/**
	 * Panel holding the retry and exit buttons; firstHandler makes it visible on a failed
	 * first-run download and the retry button hides it again.
	 */
	private LinearLayout tipLL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newsplash2);
		System.out.println("-----------!!!!!!!!!!------------");
		context = this;
		datagetmes_tv = (TextView)findViewById(R.id.datagetmes_tv);
		tipLL = (LinearLayout)findViewById(R.id.tipLL);
		
		setTipListener();
		initDataOrUpdateData();//初始化或检测更新
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//第一个leftmenu数据加载处理
	private Handler firstHandler = new Handler(){

		// The no-argument Handler is bound to the Looper of the thread that built the activity, so
		// the view updates here run on the UI thread. Failure keeps the user on this screen with
		// the error text, a toast and the retry panel.
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LEFTMENU_JSON_SUCCESS://数据加载正常
				Log.e("MyLog", "LEFTMENU_JSON_SUCCESS");
				goMain();
				break;
				
			case LEFTMENU_JSON_FAILED://数据加载错误
				Log.e("MyLog", "LEFTMENU_JSON_FAILED");
				datagetmes_tv.setText("初始化数据加载出错！请重试");
				//提示
				Toast.makeText(getApplicationContext(), "从服务器获取数据失败", Toast.LENGTH_SHORT).show();
				tipLL.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
		};
	}; 
	
	
	/**
	 * Handles the refresh result when local data already exists. The temp file replaces
	 * UPDATE_1_JSON only after it parsed as LeftMenuData, so a bad response never reaches the live
	 * file.
	 */
	private Handler updateHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATETMP_SUCCESS://数据加载正常
				
				ToolUtil.showFileContentLog_d(NewSplash3Activity.this, "原文件update_x.json : ", Constants.UPDATE_1_JSON);
				//重命名
				boolean renameStatue = ToolUtil.renameFile(Constants.UPDATE_1_JSON_TMP, Constants.UPDATE_1_JSON, getApplicationContext());
				// When the rename fails only a toast is shown and no navigation happens, so the
				// user stays on this screen.
				if(renameStatue){
					//更新数据跳转
					Log.e("MyLog", "UPDATETMP_SUCCESS---文件重命名成功");
					
					ToolUtil.showFileContentLog_d(NewSplash3Activity.this, "更名后新文件update_x.json : ", Constants.UPDATE_1_JSON);
					
					goMain();
				}
				else{
					Toast.makeText(getApplicationContext(), "文件重命名失败,请重试", Toast.LENGTH_SHORT).show();
				}

				break;
				
			case UPDATETMP_FAILED://数据加载错误
				Log.e("MyLog", "UPDATETMP_FAILED");
				
				
				//直接跳转
				goMain();
				
				break;
				
			default:
				break;
			}
		};
	}; 
	
	/**
	 * Both starting the main screen and finish() are deferred by 500 ms on a Handler of the
	 * calling thread, and finish() removes the splash from the back stack.
	 */
	public void goMain(){
		System.out.println("gomain");
		
		final Handler handler = new Handler();
		Runnable runable = new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(NewSplash3Activity.this, NewMainActivity.class);
				startActivity(intent);

				finish();
			}
		};
		handler.postDelayed(runable, 500);
		
	}
	

	/**
	 * A first run or a null result from getLeftMenuData forces the blocking full download.
	 * Otherwise the existing data is kept and a refresh into the temp file is tried.
	 */
	public void initDataOrUpdateData(){
		
		if(ToolUtil.isFirstRun(this)
				|| PanguDataUtil.getInstance().getLeftMenuData(this) == null){//第一次或者本地数据没有获取成功
			
			//获取leftmenu数据接口转换的数据
			downFile_UPDATE_X_JSON(Config.getLeftMenuJson());
			
		}
		else{//不是第一次
			
			//更新tmp数据文件
			updateTMPFile();
			
		}
	}
	
	
	/**
	 * Retry reruns the same startup decision, so after a failed first-run download it downloads
	 * again. The other button closes the splash without opening the main screen.
	 */
	private void setTipListener(){
		Button retry_bt = (Button)findViewById(R.id.retry_bt);
		retry_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipLL.setVisibility(View.GONE);
				datagetmes_tv.setText("正在初始化数据...");
				initDataOrUpdateData();
			}
		});
		
		Button ntsay_bt = (Button)findViewById(R.id.ntsay_bt);
		ntsay_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewSplash3Activity.this.finish();
			}
		});
	}
	
	

	/**
	 * Writes to UPDATE_1_JSON_TMP instead of the live file and reports the outcome to
	 * updateHandler.
	 */
	public void updateTMPFile(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				System.out.println("--- UPDATE_1_JSON_TMP  onSuccess---");
				
				
				try {
					String str = new String(responseBody,"UTF-8");
					
					System.out.println("newsplash2Activity update_tmp leftmenu json= " + str);
					
					if(str!=null){
						//写入数据到文件
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.UPDATE_1_JSON_TMP ,NewSplash3Activity.this);
						if(writeStatu){
							
							// Reading the temp file back is the validity check, and null means the
							// body did not convert to LeftMenuData.
							LeftMenuData lmdTemp = (LeftMenuData)PanguDataUtil.getInstance().getJsonObject(Constants.UPDATE_1_JSON_TMP,
									LeftMenuData.class, getApplicationContext());
							
							if(lmdTemp == null){
								Log.e("MyLog", "更新tmp文本出错");
								//数据转换异常
								updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
							}
							else{
								updateHandler.sendEmptyMessage(UPDATETMP_SUCCESS);
							}

						}
						else{//文件写入失败
							Log.e("MyLog", "更新tmp文本写入出错");
							updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
						}
					}
					
				} catch (Exception e) {
					// Decoding or file errors also count as a failed refresh, so startup still
					// goes on.
					e.printStackTrace();
					updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
				}
				
		        
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				System.out.println("---onFailure---");
				
				error.printStackTrace();
				
				updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
			}
		};
		
		client.post(Config.getLeftMenuJson(), responseHandler);

		
	}
	
	
	/**
	 * Success needs both the write and a non-null reread through getLeftMenuData, so a body that
	 * is saved but not usable as left menu data still reports LEFTMENU_JSON_FAILED.
	 */
	public void downFile_UPDATE_X_JSON(String toUri){
		AsyncHttpClient client = new AsyncHttpClient();
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				System.out.println("---downFile_UPDATE_1_JSON onSuccess---");
				
				
				try {
					String str = new String(responseBody,"UTF-8");
					
					System.out.println("newsplash2Activity leftMenu update json= " + str);
					
					if(str!=null){
						//写入数据到文件
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.UPDATE_1_JSON ,NewSplash3Activity.this);
						if(writeStatu && PanguDataUtil.getInstance().getLeftMenuData(NewSplash3Activity.this) != null){
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_SUCCESS);
						}
						else{//文件写入失败或数据无效
							Log.e("MyLog", "初始化数据写入出错");
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
				}
				
		        
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				System.out.println("---onFailure---");
				
				error.printStackTrace();
				
				
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
				
				
				firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
			}
		};
		
		client.post(toUri, responseHandler);

		
	}
	
	
	

}
