/*
 * Decides at launch whether to show a one-page guide screen while initial data downloads, or to go
 * straight to NewMainActivity. The guide is shown on a first run, when no local LeftMenuData
 * exists, or when the temporary copy read from Constants.UPDATE_1_JSON_TMP has a higher version.
 * If that temporary file cannot be found, the server is treated as unreachable. On the guide,
 * startDownload registers a receiver and starts DataDownloadIntentService, and reloadData takes
 * progress intents. At 100 the last page becomes clickable to enter the main screen; when data
 * cannot be loaded, tapping it ends the process instead.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gallafen.pantongzhuang.util.Config;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class StartActivity extends Activity{

	private static final String FIRST_RUN_KEY = StartActivity.class.getName()+"_1st_key";
	/**
	 * Action that the filter built in startDownload listens for; it is matched together with
	 * CATEGORY_DEFAULT.
	 */
	public final static String ACTION_RECV_MSG="com.gallafen.intent.action.RECEIVE_MESSAGE";
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	// 包裹滑动图片LinearLayout
	private ViewGroup main;
	// 包裹小圆点的LinearLayout
	private ViewGroup group;
	private ViewPager viewPager;
	DataDownloadStateReceiver receiver;
	/**
	 * Becomes true only once reloadData sees progress of 100; the page listener reads it to pick
	 * its toast.
	 */
	boolean dataLoad = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		System.out.println("StartActivity");
		//先查本地，再去查网络
		//服务器是否可以连接
		boolean isServerOK = true;
		
		boolean isNeedUpdate = false;
		
		// Null means no local menu data, which forces the update path whatever the temporary
		// version is.
		LeftMenuData leftMenuData_orig = PanguDataUtil.getInstance().getLeftMenuData(StartActivity.this);
		if(leftMenuData_orig==null){
			isNeedUpdate=true;
		}
		
		System.out.println("-----upda-----");
		// A FileNotFoundException from this read is the only sign of an unreachable server here;
		// together with isNeedUpdate it leads to the exit-on-tap path.
		try {
			LeftMenuData leftMenuData_tmp = (LeftMenuData) PanguDataUtil
					.getInstance().getJsonObject(Constants.UPDATE_1_JSON_TMP,
							LeftMenuData.class, StartActivity.this);
			// Example: local version 3 and temporary version 4 gives an update; equal versions
			// give none unless this is the first run.
			if (leftMenuData_orig == null || leftMenuData_tmp.version > leftMenuData_orig.version) {
				isNeedUpdate = true;

				Log.e("MyLog","startAct--1-leftMenuData_orig ==null---"+(leftMenuData_orig==null));
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			//网络未连接
			isServerOK=false;
			
			Log.e("MyLog","startAct--2-Exception");
		}
		if(isFirstRun() || isNeedUpdate){//进入引导页资源下载
			LayoutInflater inflater = getLayoutInflater();
			pageViews = new ArrayList<View>();
			
			// 绑定引导页
			pageViews.add(inflater.inflate(R.layout.t_start_item01, null));
			
			// One dot per guide page, so with the single page added above this array has length 1.
			imageViews = new ImageView[pageViews.size()];
			
			main =(ViewGroup) inflater.inflate(R.layout.t_activity_start, null);
			
			// 图标容器
			group = (ViewGroup) main.findViewById(R.id.t_start_viewGroup);
			
			
			viewPager = (ViewPager) main.findViewById(R.id.t_start_viewpager);
			// 添加小圆点的图片
			for (int i = 0; i < pageViews.size(); i++) {
				imageView = new ImageView(StartActivity.this);
				// The 25 x 25 size is in pixels, not dp.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
				imageView.setPadding(20, 0, 20, 0);

				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.shop_bar_dot_red);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.shop_bar_dot_gy);
				}

				group.addView(imageViews[i]);
			}
			
			// Content is set before the early returns below, so the guide stays visible even on
			// the paths that only allow exiting.
			setContentView(main);
			viewPager.setAdapter(new GuidePageAdapter());
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			// No downloadable file while data is required means nothing can be shown, so the last
			// page is wired to exit.
			if(!isServerOK && isNeedUpdate){
				Toast.makeText(this, "无法建立网络链接初始化数据，无数据显示", Toast.LENGTH_LONG).show();
				enableClickExit();
				return;
			}
			if(isServerOK){//网络已经连接
				//开始下载长信息
				//--普通:是否允许网络访问和使用流量费用
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active.
				NetworkInfo aNet = cm.getActiveNetworkInfo();
				if(aNet == null){
					Toast.makeText(getApplicationContext(), "网络参数出错，请检查网络", Toast.LENGTH_SHORT).show();
					enableClickExit();
					return;
				}
				if (aNet.isConnected()) {
					// On mobile data the download waits for the user's confirmation; choosing No
					// starts nothing and attaches no click handler to the page.
					if(aNet.getType() == ConnectivityManager.TYPE_MOBILE){
						new AlertDialog.Builder(this).setTitle("正在使用移动网络").setMessage("网络流量会产生费用,您确定吗继续使用移动网络吗？").setPositiveButton("是",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDownload();
							}
						}).setNegativeButton("否", null).show();
						return ;
					}
					startDownload();
				} else {// 网络未接通
					enableClickExit();
				}
			}
			
		}else{//进入切换动画进入mainActivity
 			// No guide is needed; goMain also finishes this activity so Back does not return here.
 			goMain();
			return;
		}
		
	}

	private boolean isFirstRun() {
		return ToolUtil.isFirstRun(this);
	}

	/*
	 * 注册下载状态广播并启动数据下载服务
	 */
	private void startDownload() {
		Log.e("MyLog","startDownload");
		IntentFilter intentFilter=new IntentFilter(this.ACTION_RECV_MSG);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new DataDownloadStateReceiver();
		// Registered only when a download actually starts; reloadData unregisters it once progress
		// reaches 100.
		this.registerReceiver(receiver,intentFilter);
		DataDownloadIntentService.startActionData(getApplicationContext());
	}
	
	public void reloadData(Intent intent){
		// Progress is read as a percentage, with 100 or more meaning done; a missing extra counts
		// as 0.
		int prog=intent.getIntExtra(DataDownloadIntentService.DOWNLOAD_COMPLETE,0);
		int byteCount=intent.getIntExtra(DataDownloadIntentService.DOWNLOAD_BYTECOUNT, 0);
		if(prog>=100){
			unregisterReceiver(receiver);
			dataLoad = true;
			enableClick();
			
			double size = byteCount/(1024*1024d);
			if(Config.isDebugMode()){
				Toast.makeText(this, "程序初始化数据已加载,点击进入", Toast.LENGTH_SHORT).show();
			}
		}
		// The instanceof check also skips the update when the view is absent, since findViewById
		// then returns null.
		View v = findViewById(R.id.data_download_progressBar);
		if(v instanceof  ProgressBar){
			ProgressBar progress = (ProgressBar) v;
			progress.setProgress(prog);
			
		}
		
	}
    /**
     * Serves the pre-inflated pageViews, adding and removing the same View objects instead of
     * inflating new ones.
     */
    class GuidePageAdapter extends PagerAdapter {
        @Override
		public int getCount() {
            return pageViews.size();
        }

        @Override
		public Object instantiateItem(ViewGroup container, int pos) {
            container.addView(pageViews.get(pos));
            return pageViews.get(pos);
        }

        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
		public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view.equals(object);
        }
    }
    /*
     * 移动监听器
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Marks the selected page's dot red and every other dot grey.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.shop_bar_dot_red);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.shop_bar_dot_gy);
				}
			}
			
			//当移动到按钮页面
			if(arg0 ==  (pageViews.size()-1)){
				Log.e("startActivity","最后页面结束");
				if(dataLoad){
					//当页面移动到按钮页面
					Toast.makeText(StartActivity.this, "请点击进入", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(StartActivity.this, "网络未加载完数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
    	
    }

	private void goMain() {
		Intent intent=new Intent(this,NewMainActivity.class);
        startActivity(intent);
        finish();
	}

	private void enableClick() {
		// Both enable methods attach to the last guide page, so they rely on pageViews having been
		// built in the guide branch of onCreate.
		View iv=pageViews.get(pageViews.size()-1);
        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}
	private void enableClickExit() {
		View iv=pageViews.get(pageViews.size()-1);
        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// The activity finishes first; the process is then killed 500 ms later by a
				// Handler on the calling thread.
				Handler handler = new Handler();
				Runnable run = new Runnable() {
					
					@Override
					public void run() {
						System.exit(0);
					}
				}; 
				handler.postDelayed(run, 500);
			}
		});
	}
}
