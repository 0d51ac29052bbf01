/*
 * Startup screen that prepares two local JSON files, the left menu data and a home page file,
 * before it opens NewMainActivity. On a first run, or when getLeftMenuData returns null, it
 * downloads the left menu JSON into UPDATE_1_JSON, then uses the saved data to build the home page
 * address, downloads that into HOMEPAGEBEN_JSON and opens the main screen. Otherwise it refreshes
 * the left menu into a temp file, renames it over the live file once it parses, and then fetches
 * the home page. A failed refresh skips straight to the main screen. HTTP callbacks report through
 * two Handlers that chain the steps on the UI thread.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class NewSplashActivity extends Activity {
	
	/**
	 * Codes for firstHandler, covering the left menu step and the home page step that follows it;
	 * they are only compared in its switch.
	 */
	private final int LEFTMENU_JSON_SUCCESS = 100;//leftmenu数据获取成功
	private final int LEFTMENU_JSON_FAILED = 200;
	private final int HOMEPAGE_JSON_SUCCESS = 300;
	private final int HOMEPAGE_JSON_FAILED = 400;
	
	/**
	 * Codes for updateHandler, read only in its own switch.
	 */
	private final int UPDATETMP_SUCCESS = 500;//更新tmp文件成功
	private final int UPDATETMP_FAILED = 600;
	
	
	private Context context;
	
	private TextView datagetmes_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newsplash);
		System.out.println("-----------!!!!!!!!!!------------");
		context = this;
		datagetmes_tv = (TextView)findViewById(R.id.datagetmes_tv);
		
		if(ToolUtil.isFirstRun(this)
				|| PanguDataUtil.getInstance().getLeftMenuData(this) == null){//第一次或者本地数据没有获取成功
			
			//获取leftmenu数据接口转换的数据
			downFile_UPDATE_1_JSON(Config.getLeftMenuJson());
			
		}
		else{//不是第一次
			//更新tmp数据文件
			updateTMPFile();
			
		}
		
	}

	//第一个leftmenu数据加载处理
	private Handler firstHandler = new Handler(){

		// Runs the two-step first-run chain: a saved left menu starts the home page download, and
		// a saved home page opens the main screen. A failure only changes the status text, and
		// nothing here starts the download again.
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LEFTMENU_JSON_SUCCESS://数据加载正常
				Log.e("MyLog", "LEFTMENU_JSON_SUCCESS");
				
				//数据加载正常,获取HOMEPAGE_JSON数据接口转换的数据
				downHomepageBean();
				
				break;
				
			case LEFTMENU_JSON_FAILED://数据加载错误
				Log.e("MyLog", "LEFTMENU_JSON_FAILED");
				datagetmes_tv.setText("初始化数据加载出错！请重试");
				
				break;
				
			case HOMEPAGE_JSON_SUCCESS://数据加载正常
				Log.e("MyLog", "HOMEPAGE_JSON_SUCCESS");
				
				goMain();
				
				break;
				
			case HOMEPAGE_JSON_FAILED://数据加载错误
				Log.e("MyLog", "HOMEPAGE_JSON_FAILED");
				datagetmes_tv.setText("初始化首页数据加载出错！请重试");
				
				break;
				
			default:
				break;
			}
		};
	}; 
	
	private Handler updateHandler = new Handler(){

		// A parsed temp file is renamed over UPDATE_1_JSON before the home page is fetched, so
		// downHomepageBean reads the refreshed data. A failed refresh opens the main screen
		// without fetching the home page, and a failed rename shows only a toast.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATETMP_SUCCESS://数据加载正常
				
				//重命名
				boolean renameStatue = ToolUtil.renameFile(Constants.UPDATE_1_JSON_TMP, Constants.UPDATE_1_JSON, getApplicationContext());
				if(renameStatue){
					//更新数据跳转
					Log.e("MyLog", "UPDATETMP_SUCCESS");
					Log.e("MyLog", "TMP");
					downHomepageBean();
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
	 * Starts NewMainActivity right away and finishes this activity 500 ms later on a Handler of
	 * the calling thread.
	 */
	public void goMain(){
		System.out.println("gomain");
		
		Intent intent = new Intent(NewSplashActivity.this, NewMainActivity.class);
		startActivity(intent);

		final Handler handler = new Handler();
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				NewSplashActivity.this.finish();
			}
		};
		handler.postDelayed(runable, 500);
		
	}
	
	/**
	 * Needs the saved left menu data. If it is null, LEFTMENU_JSON_FAILED is reported and no
	 * request is made.
	 */
	public void downHomepageBean(){
		
		LeftMenuData lmd = PanguDataUtil.getInstance().getLeftMenuData(this);
		if(lmd == null){
			//数据转换异常
			firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
			return;
		}
		
		// The address comes from the first entry of lmd.data, so that list must not be empty. For
		// example, a port of P and an app_id of 7 give P?app_id=7.
		String toUri = lmd.data.get(0).port + "?app_id=" + lmd.app_id;
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				System.out.println("--- homepagebean onSuccess---");
				
				
				try {
					String str = new String(responseBody,"UTF-8");
					
					System.out.println("str homepagebean= " + str);
					
					if(str!=null){
						//写入数据到文件
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.HOMEPAGEBEN_JSON ,NewSplashActivity.this);
						// Only the write is checked; the home page JSON is not parsed before
						// HOMEPAGE_JSON_SUCCESS is sent.
						if(writeStatu){
							firstHandler.sendEmptyMessage(HOMEPAGE_JSON_SUCCESS);
						}
						else{//文件写入失败
							firstHandler.sendEmptyMessage(HOMEPAGE_JSON_FAILED);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		        
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				System.out.println("---onFailure---");
				firstHandler.sendEmptyMessage(HOMEPAGE_JSON_FAILED);
			}
		};
		
		client.post(toUri, responseHandler);
		
	}
	

	/**
	 * Downloads the left menu JSON into UPDATE_1_JSON_TMP rather than the live file and reports to
	 * updateHandler, so a bad response leaves the existing data in place.
	 */
	public void updateTMPFile(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				System.out.println("--- UPDATE_1_JSON_TMP  onSuccess---");
				
				
				try {
					String str = new String(responseBody,"UTF-8");
					
					System.out.println("str update_tmp= " + str);
					
					if(str!=null){
						//写入数据到文件
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.UPDATE_1_JSON_TMP ,NewSplashActivity.this);
						if(writeStatu){
							
							//获取文件，并转换为Data数据
							PanguDataUtil.getInstance().getLeftMenuData(NewSplashActivity.this);
							
							// Parsing the temp file back is the validity check, and null means the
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
					e.printStackTrace();
				}
				
		        
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				System.out.println("---onFailure---");
				// Network or HTTP errors keep the existing data, and updateHandler opens the main
				// screen directly.
				updateHandler.sendEmptyMessage(UPDATETMP_FAILED);
			}
		};
		
		client.post(Config.getLeftMenuJson(), responseHandler);

		
	}
	
	/**
	 * Writes straight to UPDATE_1_JSON and treats a successful write as success without parsing.
	 * The parse happens next in downHomepageBean, which reports LEFTMENU_JSON_FAILED if the saved
	 * data does not load.
	 */
	public void downFile_UPDATE_1_JSON(String toUri){
		AsyncHttpClient client = new AsyncHttpClient();
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				System.out.println("---downFile_UPDATE_1_JSON onSuccess---");
				
				
				try {
					String str = new String(responseBody,"UTF-8");
					
					System.out.println("str leftmenu= " + str);
					
					if(str!=null){
						//写入数据到文件
						boolean writeStatu = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.UPDATE_1_JSON ,NewSplashActivity.this);
						if(writeStatu){

							//发送获取HOMEPAGE_JSON的消息
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_SUCCESS);
							
						}
						else{//文件写入失败
							Log.e("MyLog", "初始化数据写入出错");
							firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		        
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				System.out.println("---onFailure---");
				// Sends the same failure code as a failed write, so firstHandler shows the same
				// error text.
				firstHandler.sendEmptyMessage(LEFTMENU_JSON_FAILED);
			}
		};
		
		client.post(toUri, responseHandler);

		
	}
	
	

}
