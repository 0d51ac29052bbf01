/*
 * Builds a screen with a sliding menu, an endlessly swiping carousel of five bundled images with
 * dot indicators, and two asynchronous POST requests to the app endpoint. onCreate appends the
 * launching intent's "item_id" extra to url, inflates the layout, starts the menu request (cmd
 * 10000) and the cmd 10001 request, then builds the carousel. Both requests return at once and
 * their handlers run later: the menu reply is decoded as UTF-8 JSON into a Summary and handed to
 * showMenuList. The carousel depends on findViews having set group and viewPager before showBigImg
 * fills tips and bigImgs, which the adapter and page listener then index modulo the image count.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.qqmenu.SlidingMenu;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.test.bean.WedResult;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class FirstActivity extends Activity {

	private ImageView user;
	private SlidingMenu mMenu;
	private ListView listView;

	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView[] tips;
	private ImageView[] bigImgs;
	private int[] imgID;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;

	/**
	 * Base query string; onCreate appends the numeric item id, so an id of 7 turns the trailing
	 * "item_id=" into "item_id=7".
	 */
	private String url = "http://192.168.0.60:8080/genesys/app.do?method=getJson&cmd=10001&item_id=";
	/**
	 * Single endpoint that both requests post to; which command runs is chosen by the "method" and
	 * "cmd" form parameters, not by the path.
	 */
	private final String APP_URL = "http://192.168.0.60:8080/genesys/app.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Requires the launching Intent to carry extras, because getExtras() is dereferenced
		// directly; a missing "item_id" key inside those extras yields 0.
		int item_id = intent.getExtras().getInt("item_id");
		url = url + item_id;

		setContentView(R.layout.t_activity_first);

		mMenu = (SlidingMenu) findViewById(R.id.t_menu);

		// Both network calls only enqueue work, so the carousel is built right away without
		// waiting for any reply.
		getMenuListData();
		views();
		// 查找控件后显示轮播大图
		findViews();
	}

	private void views() {

		// Posts cmd 10001 for app 1001 and item 100101, then parses the reply body as a WedResult.
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				System.out.println("---onSuccess---");

				try {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run.
					String json = new String(responseBody, "UTF-8");
					System.out.println(json);
					Gson gson = new Gson();
					WedResult result = gson.fromJson(json, WedResult.class);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				System.out.println("---onFailure---");

			}
		};
		RequestParams params = new RequestParams();
		params.put("method", "getJson");
		params.put("cmd", "10001");
		params.put("app_id", "1001");
		params.put("item_id", "100101");

		client.post(APP_URL, params, handler);

	}

	/**
	 * Opens or closes the sliding menu; the View argument is ignored.
	 */
	public void toggleMenu(View view) {
		mMenu.toggle();
	}

	/**
	 * Posts cmd 10000 for app 1001 and passes the parsed Summary to showMenuList; a failed request
	 * only logs.
	 */
	private void getMenuListData() {

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				System.out.println("---onSuccess---");

				try {
					String json = new String(responseBody, "UTF-8");
					System.out.println(json);
					Gson gson = new Gson();
					Summary result = gson.fromJson(json, Summary.class);
					showMenuList(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				System.out.println("---onFailure---");

			}
		};
		RequestParams params = new RequestParams();
		params.put("method", "getJson");
		params.put("cmd", "10000");
		params.put("app_id", "1001");

		client.post(APP_URL, params, handler);

	}

	/**
	 * Looks up the menu ListView; the Summary argument is not read here.
	 */
	protected void showMenuList(Summary result) {
		listView = (ListView) findViewById(R.id.t_list_menu);

	}

	/**
	 * group and viewPager must be assigned before showBigImg, which adds dots to group and sets
	 * the adapter on viewPager.
	 */
	private void findViews() {
		group = (ViewGroup) this.findViewById(R.id.t_viewGroup);
		viewPager = (ViewPager) this.findViewById(R.id.t_first_viewpager);
		showBigImg();
	}

	private void showBigImg() {
		imgID = new int[] { R.drawable.home_big_wed_01,
				R.drawable.home_big_wed_02, R.drawable.home_big_wed_03,
				R.drawable.home_big_wed_04, R.drawable.home_big_wed_05 };
		// One dot per image, so the dot count always matches the five entries in imgID.
		tips = new ImageView[imgID.length];
		for (int i = 0; i < tips.length; i++) {
			// 加载圆点小图片
			ImageView imgView = new ImageView(this);
			// 设置图片的宽高
			imgView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imgView;
			// 默认选中第一张图片
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
			// 布局参数
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
			group.addView(imgView, layoutParams);
		}
		// 初始化图片资源
		bigImgs = new ImageView[imgID.length];
		for (int i = 0; i < bigImgs.length; i++) {
			ImageView imageView = new ImageView(this);
			bigImgs[i] = imageView;
			imageView.setBackgroundResource(imgID[i]);
		}
		// 设置适配器
		viewPager.setAdapter(new MyAdapter());
		// 设置ViewPager的滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 将图片位置对长度求余，设置适配
				setImageBackground(arg0 % bigImgs.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 设置viewPager的位置
		viewPager.setCurrentItem(bigImgs.length * 100);
	}

	/**
	 * 改变图片的背景
	 * 
	 * @param selectItems
	 */
	protected void setImageBackground(int selectItems) {
		// Highlights exactly one dot; an index outside 0..4 would leave every dot in the normal
		// state.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	// ViewPager适配器
	public class MyAdapter extends PagerAdapter {

		// 返回极大值以实现无限循环轮播
		@Override
		public int getCount() {
			// A near-unbounded count makes the pager look endless while only five real views
			// exist.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so identity comparison is enough.
			return arg0 == arg1;
		}

		// 依据当前的position 从viewpager中删掉当前position位置的老的view
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(bigImgs[position % bigImgs.length]);
		}

		/**
		 * Adds the shared ImageView for position % 5 at child index 0 and returns it as the page
		 * key; destroyItem removes that same view by the same modulo.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					bigImgs[position % bigImgs.length], 0);
			return bigImgs[position % bigImgs.length];
		}
	}

}
