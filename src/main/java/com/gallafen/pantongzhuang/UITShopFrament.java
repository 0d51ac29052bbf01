/*
 * Builds the shop home screen as a Fragment. onCreateView inflates the layout, wires the back view
 * to MainActivity.backToMain, and runs initViews. initViews links the "more types" row to
 * ShopMoreTypeActivity, builds a two-image carousel with indicator dots, and starts two
 * asynchronous POST requests. Each response is decoded as UTF-8 and parsed by Gson into a
 * ShopCategoryResult. Type 1 fills the category grid and type 2 fills the list. The carousel uses
 * the same modulo paging over Integer.MAX_VALUE positions as the dots, but it builds a fresh
 * ImageView for each page.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallafen.pantongzhuang.test.activity.ShopMoreTypeActivity;
import com.gallafen.pantongzhuang.test.activity.ShopTwoTypeActivity1;
import com.gallafen.pantongzhuang.test.adapter.ShopHomeGridViewAdapter;
import com.gallafen.pantongzhuang.test.adapter.ShopHomeListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.ShopCategoryResult;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UITShopFrament extends Fragment {

	/**
	 * This is the inflated root view. initViews and showGrid both look up their views inside it,
	 * so it must be set before either runs.
	 */
	private View main;

	/**
	 * Its length sets the modulo that maps page positions to images and dots. The adapter draws
	 * each page from imgID.
	 */
	private ImageView[] bigImgs;

	private int[] imgID;

	private ImageView[] tips;

	private GridView gridview;

	private ListView listview;

	private ViewGroup group;

	private ViewPager viewPager;

	private ShopCategoryResult result;

	/**
	 * It is requested with type 1, so its response fills the category grid.
	 */
	private String gridUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10001&app_id=1001";

	/**
	 * It is requested with type 2, so its response fills the list.
	 */
	private String listUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10002&shop_id=1";

	/**
	 * 加载布局并设置返回按钮
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.t_activity_shop,
				container,false);
		View back = main.findViewById(R.id.back);
		// The null check lets the fragment work with a layout that has no back view.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This cast assumes the host activity is a MainActivity.
					MainActivity activity = (MainActivity) getActivity();
					activity.backToMain();
				}
			});
		}
		initViews();

		return main;
	}

	/**
	 * 初始化控件
	 */

	private void initViews() {

		RelativeLayout moretype = (RelativeLayout) main
				.findViewById(R.id.t_shop_moretype);
		moretype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ShopMoreTypeActivity.class);
				startActivity(intent);
			}
		});

		// The request is asynchronous, so the grid is filled later in onSuccess, after the
		// carousel and list setup below have already run.
		showView(gridUrl, 1);

		group = (ViewGroup) main.findViewById(R.id.t_shop_home_group);
		viewPager = (ViewPager) main.findViewById(R.id.t_shop_home_viewpager);
		showBigImg();

		listview = (ListView) main.findViewById(R.id.t_shop_home_listview);
		// listview is assigned on the line before, so it is ready when this response arrives and
		// showListView uses it.
		showView(listUrl, 2);
	}

	/**
	 * 轮播图显示
	 */
	private void showBigImg() {
		imgID = new int[] { R.drawable.shop_img_bar01,
				R.drawable.shop_img_bar02 };

		tips = new ImageView[imgID.length];
		// Creates one dot per image. The red dot starts on index 0, which matches the starting
		// page 200, since 200 % 2 = 0.
		for (int i = 0; i < tips.length; i++) {

			ImageView view = new ImageView(getActivity());
			view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = view;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.shop_bar_dot_red);
			} else {
				tips[i].setBackgroundResource(R.drawable.shop_bar_dot_gy);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 5;
			params.bottomMargin = 5;
			group.addView(view, params);
		}

		bigImgs = new ImageView[imgID.length];
		for (int i = 0; i < bigImgs.length; i++) {
			ImageView img = new ImageView(getActivity());
			bigImgs[i] = img;
			img.setBackgroundResource(imgID[i]);
		}

		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Maps the virtual page to an image index. For example, page 201 gives 201 % 2 =
				// 1, the second dot.
				setImageBackground(arg0 % bigImgs.length);
			}

			// 当前页面滑动的比例 偏移的像素个数
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts at page 200 so the user can swipe left as well as right from the first image.
		viewPager.setCurrentItem(bigImgs.length * 100);
	}

	/**
	 * 显示listview
	 *
	 * @param result
	 */

	private void showListView(ShopCategoryResult result) {
		listview.setAdapter(new ShopHomeListViewAdapter(result,
				R.layout.t_shop_home_list_item, new int[] {
						R.id.t_shop_home_list_img, R.id.t_shop_home_list_title,
						R.id.t_shop_home_list_abs, R.id.t_shop_home_list_price,
						R.id.t_shop_home_list_sales_num }, getActivity()));
	}

	/**
	 * 图片轮播适配器
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The very large count makes the two images repeat in turn, as far as the user can
			// scroll.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes exactly the view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A new ImageView is built for each page, so no view is ever attached to the pager
			// twice.
			ImageView img = new ImageView(getActivity());
			img.setBackgroundResource(imgID[position % bigImgs.length]);
			// Any exception from addView is ignored, and the view is still returned as the page
			// key.
			try {
				((ViewPager) container).addView(img, 0);
			} catch (Exception e) {
			}
			return img;
		}

	}

	// 被选中的轮播动画图片的背景
	protected void setImageBackground(int selectItems) {
		// Marks only the dot at selectItems red. Any index outside the tips range leaves all the
		// dots grey.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.shop_bar_dot_red);
			} else {
				tips[i].setBackgroundResource(R.drawable.shop_bar_dot_gy);
			}
		}
	}

	/**
	 * 请求数据，按类型显示网格或列表
	 */

	private void showView(String url, final int type) {
		// A new client and handler are made for each call, so the grid and list requests run
		// independently.
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				System.out
						.println("----ShopActivity---View----onSuccess-----cmd=10001-------");
				// UTF-8 is always supported on Java platforms, so the encoding catch below does
				// not fire for this name.
				String str = null;
				try {
					str = new String(arg2, "UTF-8");
					System.out.println(str);
					Gson gson = new Gson();
					final ShopCategoryResult result = gson.fromJson(str,
							ShopCategoryResult.class);
					// Gson returns null for an empty body, and in that case nothing is displayed.
					if (result == null) {
						return;
					}
					Log.i("ShopCategoryResult", result.toString());
					// Only types 1 and 2 update the screen. Any other type parses the response but
					// displays nothing.
					if (type == 1) {
						showGrid(result);
					} else if (type == 2) {
						showListView(result);
					}
					Log.i("i++0", result.toString());

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Failures are only logged, so the grid or list stays empty with no message to the
				// user.
				System.out.println("-----------onFailure------------");
			}
		};
		client.post(url, handler);
	}

	protected void showGrid(final ShopCategoryResult result) {
		// The grid is looked up and given a new adapter each time a type-1 response arrives.
		gridview = (GridView) main.findViewById(R.id.t_shop_home_grid);
		gridview.setAdapter(new ShopHomeGridViewAdapter(result,
				R.layout.t_shop_home_grid_item, getActivity()));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShopTwoTypeActivity1.class);
				// Every cell passes the same shop_id from the response, whichever position is
				// tapped.
				intent.putExtra("shop_id", result.shop_id);
				startActivity(intent);
			}
		});
	}
}
