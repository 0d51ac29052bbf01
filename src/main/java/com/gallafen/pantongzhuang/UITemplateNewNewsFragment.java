/*
 * Builds a news screen with a tab bar, a sliding cursor under the tabs and a ViewPager of child
 * fragments, all from category JSON. onCreateView sets a fixed title and back button, then setData
 * posts to the left-menu port for itemIdx. The handler parses a HANDRESUTL_OK reply into ecdata
 * and builds the tabs, the cursor and then the pages, in that order. Tapping a tab selects its
 * page, and each page change slides the cursor from the current tab to the new one.
 */
package com.gallafen.pantongzhuang;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallafen.pantongzhuang.fragment.NewNewsBrandFragment;
import com.gallafen.pantongzhuang.fragment.NewNewsDynamicFragment;
import com.gallafen.pantongzhuang.fragment.NewNewsHomeFragment;
import com.gallafen.pantongzhuang.fragment.NewNewsMarketFragment;
import com.gallafen.pantongzhuang.test.adapter.MyFragmentPagerAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.NewEnterpriseCategoryData;

import java.util.ArrayList;

public class UITemplateNewNewsFragment extends Fragment
{

	private NewEnterpriseCategoryData ecdata;

	private int itemIdx;

	private int bmpW;// 动画图片宽度

	private int offset;// 动画图片偏移量

	private int currIndex = 0;// 当前页卡编号
	private ImageView image;// 动画图片
	private Item item;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment容器
	private View main;

	/**
	 * Despite its name, this holds left-menu data. When it is null, setData sends no request and
	 * the screen stays without tabs.
	 */
	private LeftMenuData summary;
	private String uriPort;
	private int app_id;

	public void setData() {

		if (summary != null) {
			uriPort = summary.data.get(itemIdx).port;
			app_id = summary.app_id;
			// Example: port P and app_id 7 give "P?app_id=7". The reply comes back to handler as a
			// String.
			String toUri = uriPort + "?app_id=" + app_id;

			AsyncGotUtil.postAsyncStr(toUri, null, handler);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:

				String str = (String) msg.obj;
				ecdata = (new Gson()).fromJson(str,
						NewEnterpriseCategoryData.class);
				initSubTabbar(ecdata);
				// This must run before initTabItems, because the page listener created there
				// captures offset and bmpW when it is built.
				initSubTabbarIndicator(ecdata);
				initTabItems(ecdata);
				System.out.println("lv_enterprise");
				break;

			default:
				break;
			}
		}
	};

	public UITemplateNewNewsFragment() {
	}

	public UITemplateNewNewsFragment(LeftMenuData summary, int itemIdx, Item item) {

		this.summary = summary;
		this.itemIdx = itemIdx;
		this.item = item;
	}

	private void setheaging() {

		View v = main.findViewById(R.id.title);
		if (v instanceof TextView) {
			((TextView) v).setText("最新资讯");
		}
		View back = main.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The host must be a MainActivity; its backToMain handles the back action.
					MainActivity activity = (MainActivity) getActivity();
					activity.backToMain();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_uitemplate_news, container,
				false);
		setheaging();
		setData();
		return main;
	}

	/** 初始化二级分类选择 */
	private void initTabItems(NewEnterpriseCategoryData ecdata) {
		mPager = (ViewPager) main.findViewById(R.id.t_news_viewpager);
		fragmentList = new ArrayList<Fragment>();

		Fragment fH = null;
		Fragment fN = null;
		Fragment fD = null;
		Fragment fM = null;
		int i = 0;
		// Pages are made only when there are at least 4 categories. With fewer, the pager gets an
		// empty list while the tab bar still shows every name. Categories past index 3 get tabs
		// but no pages. The second page is passed null instead of its category.
		if (ecdata.data.size() >= 4) {
			fH = new NewNewsHomeFragment(ecdata.data.get(i),
					uriPort, itemIdx, item, i);
			fragmentList.add(fH);
			i++;
			fN = new NewNewsBrandFragment(null, itemIdx, item, i);
			fragmentList.add(fN);
			i++;
			fD = new NewNewsDynamicFragment(ecdata.data.get(i),
					uriPort, i);
			fragmentList.add(fD);
			i++;
			fM = new NewNewsMarketFragment(ecdata.data.get(i),
					uriPort, itemIdx, item, i);
			fragmentList.add(fM);
		}

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList));
		mPager.setCurrentItem(0);
		// 设置当前页面被监听了事件后的回调函数
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	// 子栏目动画图
	private void initSubTabbarIndicator(NewEnterpriseCategoryData ecdata) {
		image = (ImageView) main.findViewById(R.id.t_news_home_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.news_column_xtb).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside the first tab. Example: screen width 1080, 4 categories and a
		// cursor 60 wide give (270 - 60) / 2 = 105.
		offset = (screenW / ecdata.data.size() - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		image.setImageMatrix(matrix);// 设置动画初始位置
	}

	/** 子栏目条 */
	private void initSubTabbar(NewEnterpriseCategoryData ecdata) {
		ViewGroup vg = (ViewGroup) main.findViewById(R.id.category_menu);
		// Every category gets an equally weighted TextView, inserted at index i so tab order
		// matches the data order.
		for (int i = 0; i < ecdata.data.size(); i++) {
			TextView tv = new TextView(getActivity());
			tv.setTextSize(18);
			try {
				tv.setText(ecdata.data.get(i).name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new TabbarItemOnClickListener(i));
			vg.addView(tv, i);
		}
	}

	/* 返回与listen */

	public void back(View v) {
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The distance between two tab positions, taken once when the listener is created.
		 * Example: 105 * 2 + 60 = 270, which is one quarter of a 1080-pixel screen.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the previous tab's position to the new one. Example: going from page 0
			// to page 2 with one = 270 moves the cursor from 0 to 540, and currIndex becomes 2 for
			// the next move.
			Animation animation = new TranslateAnimation(currIndex * one, one
					* arg0, 0, 0);// 平移动画
			currIndex = arg0;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(200);// 动画持续时间
			image.startAnimation(animation);// 是用ImageView来显示动画的

		}
	}

	public class TabbarItemOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TabbarItemOnClickListener(int i) {
			// The tab's position in the bar, which is also the page index it selects.
			index = i;
		}

		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}
	}

}
