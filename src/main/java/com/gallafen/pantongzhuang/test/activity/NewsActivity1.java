/*
 * Shows a news screen with four fragment tabs in a ViewPager, a row of titles that switch pages on
 * tap, and a cursor image that slides under the selected title. onCreate finds the sliding menu
 * and starts an asynchronous menu request. It then sets up the titles, the cursor geometry and the
 * pager in that order, and posts a test request whose reply is only printed. The cursor's distance
 * per tab is fixed when the page listener is built, so initImage must run before initViewPager. A
 * click handler for left-menu item ids opens other activities through a small startActivity
 * helper.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.activity2.BBSNaviFragmentActivity;
import com.gallafen.pantongzhuang.qqmenu.SlidingMenu;
import com.gallafen.pantongzhuang.test.adapter.MyFragmentPagerAdapter;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.test.fragment.NewsBrandFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsDynamicFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsHomeFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsMarketFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class NewsActivity1 extends FragmentActivity implements View.OnClickListener {
	//左边菜单
		private SlidingMenu mMenu;
		
		/**
		 * Full request URL with its query already in the string, used by the printed test request
		 * in onCreate; APP_URL below is the bare endpoint that getMenuListData posts to with form
		 * parameters.
		 */
		private String url = "http://192.168.0.60:8080/genesys/app.do?method=getJson&cmd=10001&item_id=100102";
		
		private final String APP_URL = "http://192.168.0.60:8080/genesys/app.do";
		
		
		//ViewPager   
		private ViewPager mPager;
		//Tab 页面列表  
		private ArrayList<Fragment> fragmentList;  
		//动画图片  
		private ImageView image;  
		//头标  
		private TextView view1, view2, view3, view4;  
		private ListView listView;  
			  
		@Override  
		protected void onCreate(Bundle savedInstanceState) {  
			super.onCreate(savedInstanceState);  
			setContentView(R.layout.t_activity_news1);  
			
			mMenu = (SlidingMenu) findViewById(R.id.t_menu);
			getMenuListData();
			
			initTextView();  
			initImage();  
			// Runs after initImage because MyOnPageChangeListener reads offset and bmpW when it is
			// constructed; in the other order the step width would be 0 and the cursor would not
			// move.
			initViewPager();  
			
			//网络请求数据测试
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					System.out.println("---NewsActivity---onSuccess---");
					String result;
					try {
						result = new String(responseBody, "UTF-8");
						System.out.println(result);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable e) {
					System.out.println("---onFailure---");
				}
			};
			// The handler only logs the body, so this reply never changes the screen.
			client.post(url, handler);
			
		}  
		
		@SuppressWarnings("unused")
		private void getMenuListData() {
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					System.out.println("---onSuccess---");
					String result;
					// UTF-8 is a charset every Java platform must support, so the catch only
					// satisfies the checked exception.
					try {
						result = new String(responseBody, "UTF-8");
						System.out.println(result);
						// On reply the body is parsed as a Summary and handed to showMenuList,
						// which only looks up the list view.
						Gson gson = new Gson();
						Summary summary = gson.fromJson(result, Summary.class);
						showMenuList(summary);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					System.out.println("---onFailure---");
				}
			};
			
			// The three form parameters go with the POST to APP_URL; the answer arrives later on
			// the handler, after onCreate has returned.
			RequestParams params = new RequestParams();
			params.put("method","getJson");
			params.put("cmd","10000");
			params.put("app_id","1001");
			client.post(APP_URL, params, handler);
		}
		
		protected void showMenuList(Summary result) {
			listView = (ListView) findViewById(R.id.t_list_menu);
		}
		
		/**   
		 * 初始化ViewPager   
		 */    
		private void initViewPager() {  
			mPager = (ViewPager) findViewById(R.id.t_news_viewpager);  
			// List order fixes page indexes: home is 0, brand 1, dynamic 2 and market 3, the same
			// indexes the title listeners pass to setCurrentItem.
			fragmentList = new ArrayList<Fragment>();  
			Fragment home = new NewsHomeFragment();  
			Fragment brand = new NewsBrandFragment();  
			Fragment dynamic = new NewsDynamicFragment();  
			Fragment market = new NewsMarketFragment();  
			fragmentList.add(home);  
			fragmentList.add(brand);  
			fragmentList.add(dynamic);  
			fragmentList.add(market);  
			mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));  
			// Page 0 matches currIndex's default of 0, so the first animation starts from the
			// cursor's initial spot.
			mPager.setCurrentItem(0);  
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());  
		}  
			  
		/**  
		 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据  
		 */    
		private int bmpW;// 动画图片宽度  
		private int offset;//偏移量
		
		
		/**   
		 * 初始化图片的位移像素   
		 */    
		private void initImage() {  
			image = (ImageView) findViewById(R.id.t_news_home_cursor);
			// Only the width of the decoded cursor drawable is kept, as bmpW for the offset and
			// the step width.
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.news_column_xtb).getWidth();
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int screenW = dm.widthPixels;// 获取分辨率宽度  
			// Centres the cursor in the first of four equal title slots; for example, a 720-pixel
			// screen with a 100-pixel image gives (180 - 100) / 2 = 40, with integer division.
			offset = (screenW / 4 - bmpW) / 2;// 计算偏移量  
			Matrix matrix = new Matrix();  
			matrix.postTranslate(offset, 0);   
			image.setImageMatrix(matrix);// 设置动画初始位置  
		}
		
		/**   
		 * 初始化头标   
		 */    
		private void initTextView() {  
			view1 = (TextView) findViewById(R.id.t_tv_news_home);  
			view2 = (TextView) findViewById(R.id.t_tv_news_brand);  
			view3 = (TextView) findViewById(R.id.t_tv_news_dynamic);  
			view4 = (TextView) findViewById(R.id.t_tv_news_market);  
	  
			view1.setOnClickListener(new txListener(0));  
			view2.setOnClickListener(new txListener(1));  
			view3.setOnClickListener(new txListener(2));  
			view4.setOnClickListener(new txListener(3));  
		}  
		
		/**  
		 * 页卡切换监听  
		 */    
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
			/**
			 * The step between tabs is one slot width: 40 * 2 + 100 = 180 in the example above, so
			 * page 2 sits 360 pixels from the start.
			 */
			private int one = offset * 2 + bmpW;//单个动画宽度  

			@Override  
			public void onPageScrollStateChanged(int arg0) {  
		  
			}  
		  
			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {  
		  
			}  

			
			
			@Override  
			public void onPageSelected(int arg0) {  
				// Builds the move from the old tab's offset before currIndex is updated;
				// fill-after keeps the cursor at the end spot, since the image matrix itself is
				// never moved again.
				Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);  
				currIndex = arg0;  
				animation.setFillAfter(true);  
				animation.setDuration(200);  
				image.startAnimation(animation);  
				// The toast shows the page number counted from 1.
				Toast.makeText(NewsActivity1.this, "您选择了第" + (currIndex+1) + "个页卡", Toast.LENGTH_SHORT).show();  
			}
		}  
		//动画当前的位置
		private int currIndex;
		
		public void back(View v){
			finish();
		}
		
		/**   
		 * 头标点击监听   
		 */    
		public class txListener implements View.OnClickListener {  
			private int index=0;  
			/**
			 * Each title keeps the page index it opens; a tap only moves the pager, and
			 * onPageSelected then moves the cursor.
			 */
			public txListener(int i) {  
				index = i;  
			}  
			@Override  
			public void onClick(View v) {  
				mPager.setCurrentItem(index);  
			}  
		};  

		@Override
		public void onClick(View v) {
			// Maps left-menu item ids to activities; any other id does nothing.
			switch (v.getId()) {
			case R.id.left_item0:
				startActivity(FirstActivity.class,null);
				break;
			case R.id.left_item1:
				startActivity(NewsActivity1.class,null);
				break;
			case R.id.left_item2:
				startActivity(CompanyActivity.class,null);
				break;
			case R.id.left_item4:
				startActivity(BBSNaviFragmentActivity.class,null);
				break;
			}
		}
		
		/**
		 * Extras are attached only when a bundle is given; every call here passes null, so the
		 * intent carries just the target class.
		 */
		private void startActivity(Class<?> c,Bundle b){
			Intent i=new Intent(this,c);
			if(b!=null){
				i.putExtras(b);
			}
			startActivity(i);
		}
}
