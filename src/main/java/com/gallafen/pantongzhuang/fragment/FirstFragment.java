/*
 * Builds a home page section with a looping banner of five local images, a row of indicator dots,
 * and three grids of fixed category tiles made from drawables and text. onCreateView inflates the
 * layout, and findViews looks up each container before filling it. The banner's pager reports
 * Integer.MAX_VALUE pages and maps each position modulo five onto five shared ImageViews. It
 * starts at page 500, so the user can swipe backward as well as forward. Each page change
 * highlights the dot at position modulo five. The grids use SimpleAdapter, which pairs map keys
 * with view ids by index.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页的婚宴主页版块，采用Fragment加载
 */
@SuppressWarnings("deprecation")
public class FirstFragment extends Fragment {
	private GridView gridView1, gridView2, gridView3;
	private ImageView user;
	private ViewPager viewPager;
	private ViewGroup group;
	/**
	 * Its length sets the number of dots, of banner views and the modulus used by the pager.
	 */
	private int[] imgID;
	/**
	 * One view per image, reused for every page whose position has the same remainder.
	 */
	private ImageView[] bigImgs;
	private ImageView[] tips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_first, null);
		findViews(view);
		return view;
	}

	/**
	 * group and viewPager must be found before showBigImg, which fills them; likewise each grid
	 * before its show method.
	 */
	private void findViews(View view) {
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.first_viewpager);
		showBigImg();

		gridView1 = (GridView) view.findViewById(R.id.home_grid1);
		showGridView1();

		gridView2 = (GridView) view.findViewById(R.id.home_grid2);
		showGridView2();

		gridView3 = (GridView) view.findViewById(R.id.home_grid3);
		showGridView3();
	}

	/**
	 * 显示顶部轮播
	 */
	private void showBigImg() {
		imgID = new int[] { R.drawable.home_big_wed_01,
				R.drawable.home_big_wed_02, R.drawable.home_big_wed_03,
				R.drawable.home_big_wed_04, R.drawable.home_big_wed_05 };
		tips = new ImageView[imgID.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			// Only the first dot starts selected, matching start page 500, where 500 % 5 = 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.topMargin = 5;
			lp.bottomMargin = 5;
			group.addView(imageView, lp);
		}

		// 把首页顶部轮播图片加载到bigImgs图片中
		bigImgs = new ImageView[imgID.length];
		for (int i = 0; i < bigImgs.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			bigImgs[i] = imageView;
			// Set as background, so the drawable is stretched to the view's bounds.
			imageView.setBackgroundResource(imgID[i]);
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Maps the virtual page to a dot, for example page 503 gives 503 % 5 = 3.
						setImageBackground(position % bigImgs.length);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// 设置viewPage当前页面为第几页
		viewPager.setCurrentItem(bigImgs.length * 100);
	}

	// 设置顶部图片轮播时底部对应的点高亮效果显示
	protected void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	// gridview3
	private void showGridView3() {
		// Each map is one tile. Its keys must match the from-array given to SimpleAdapter, and the
		// Integer icon values are bound as image resources.
		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("wed_gridview3_icon", R.drawable.home_icon_wep);
		map1.put("wed_gridview3_title", "婚礼纸品");
		map1.put("wed_gridview3_detail", "请柬/红包/喜糖盒");
		imageList.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("wed_gridview3_icon", R.drawable.home_icon_wbs);
		map2.put("wed_gridview3_title", "结婚摆设");
		map2.put("wed_gridview3_detail", "对碗/对杯/贴花");
		imageList.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("wed_gridview3_icon", R.drawable.home_icom_swc);
		map3.put("wed_gridview3_title", "喜糖蛋糕");
		map3.put("wed_gridview3_detail", "蛋糕/糖果/巧克力");
		imageList.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("wed_gridview3_icon", R.drawable.home_icon_carl);
		map4.put("wed_gridview3_title", "婚车租赁");
		map4.put("wed_gridview3_detail", "");
		// The empty detail leaves that tile's detail text blank.
		imageList.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("wed_gridview3_icon", R.drawable.home_icon_tep);
		map5.put("wed_gridview3_title", "婚庆家纺");
		map5.put("wed_gridview3_detail", "四件套/礼服");
		imageList.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("wed_gridview3_icon", R.drawable.home_icon_web);
		map6.put("wed_gridview3_title", "结婚喜酒");
		map6.put("wed_gridview3_detail", "红酒/白酒/黄酒");
		imageList.add(map6);

		// Keys and view ids are paired by position: the first key fills the first id, and so on.
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				imageList, R.layout.home_item_grid3, new String[] {
						"wed_gridview3_icon", "wed_gridview3_title",
						"wed_gridview3_detail" }, new int[] {
						R.id.wed_gridview3_icon, R.id.wed_gridview3_title,
						R.id.wed_gridview3_detail });
		gridView3.setAdapter(simpleAdapter);
	}

	// gridview2
	private void showGridView2() {
		// Each map here is one tile with only an icon and a title, bound through home_item_grid2.
		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("wed_gridview2_icon", R.drawable.home_icon_shoot);
		map5.put("wed_gridview2_title", "摄影摄像");
		imageList.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("wed_gridview2_icon", R.drawable.home_icon_bri);
		map6.put("wed_gridview2_title", "新娘美妆");
		imageList.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("wed_gridview2_icon", R.drawable.home_icon_emcee);
		map7.put("wed_gridview2_title", "司仪主持");
		imageList.add(map7);

		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("wed_gridview2_icon", R.drawable.home_icon_wed);
		map8.put("wed_gridview2_title", "婚礼布置");
		imageList.add(map8);

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				imageList, R.layout.home_item_grid2, new String[] {
						"wed_gridview2_icon", "wed_gridview2_title" },
				new int[] { R.id.wed_gridview2_icon, R.id.wed_gridview2_title });
		gridView2.setAdapter(simpleAdapter);
	}

	// gridview1
	private void showGridView1() {
		// Four tiles with icon and title, bound through home_item_grid1.
		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("wed_gridview1_icon", R.drawable.home_icon_wedd);
		map1.put("wed_gridview1_title", "婚宴会场");
		imageList.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("wed_gridview1_icon", R.drawable.home_icon_jewel);
		map2.put("wed_gridview1_title", "钻石珠宝");
		imageList.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("wed_gridview1_icon", R.drawable.home_icon_wedr);
		map3.put("wed_gridview1_title", "婚纱礼服");
		imageList.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("wed_gridview1_icon", R.drawable.home_icon_bph);
		map4.put("wed_gridview1_title", "婚纱拍照");
		imageList.add(map4);

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
				imageList, R.layout.home_item_grid1,
				new String[] { "wed_gridview1_icon", "wed_gridview1_title" },
				new int[] { R.id.wed_gridview1_icon, R.id.wed_gridview1_title });
		gridView1.setAdapter(simpleAdapter);
	}

	/**
	 * 顶部轮播图片的适配器
	 * */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Effectively endless, so that with the start at page 500 the banner can scroll in
			// both directions.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the view itself, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bigImgs[position
					% bigImgs.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container)
					.addView(bigImgs[position % bigImgs.length], 0);
			// Returns the view as its own key so isViewFromObject matches it.
			return bigImgs[position % bigImgs.length];
		}

	}

}
