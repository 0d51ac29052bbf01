/*
 * Builds a home screen inside a SlidingMenu layout. The screen has an image carousel with
 * indicator dots and three grids of fixed wedding categories. onCreate looks up the menu and calls
 * First, which looks up each container and fills it. The carousel adapter reports
 * Integer.MAX_VALUE pages and maps each position onto five shared ImageViews by position modulo
 * five. The page listener keeps the dots in step by passing the same modulo to setImageBackground.
 * Each grid is fed from a list of HashMaps through a SimpleAdapter, with the map keys tied to view
 * ids.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.qqmenu.SlidingMenu;
import com.gallafen.pantongzhuang.util.image_lazy_load.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends Activity {
	private static final String TAG = "MainActivity";
	private ListView listview = null;
	private Context context;
	ListView mListView;
	/** viewpager 轮播动画**/
	private ViewPager viewPager;
	//小图标的线性布局
	private ViewGroup group;
	//小图标的集合
	private ImageView[] tips;
	//焦点图的图片id
	private int[] imgID;
	//轮播动画图片集合
	private ImageView[] bigImgs;
	
	/** girdview1--wed核心成员**/
	private GridView gridView1;
	/** girdview2--wed附属成员**/
	private GridView gridView2;
	/** girdview3--wed周边产品**/
	private GridView gridView3;
	
	/** 图片异步加载类**/
	ImageDownloader mDownloader ;
	private ImageView user;
	/**
	 * Assigned in onCreate before anything else uses it; toggleMenu depends on it being set.
	 */
	private SlidingMenu mMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_activity_first);
		mMenu=(SlidingMenu) findViewById(R.id.id_menu);
		First();
	}
	/**
	 * It has a public void method taking one View, the signature a layout's onClick attribute
	 * needs, and it opens or closes the sliding menu.
	 */
	public void toggleMenu(View view){
		mMenu.toggle();
	}
	/**
	 * 第一个页面
	 */
	private void First() {
		// group must be found before showBigImg, because that method adds the indicator dots into
		// it.
		group = (ViewGroup) findViewById(R.id.qq_viewGroup);
		viewPager = (ViewPager) findViewById(R.id.qq_first_viewpager);// 1·轮播图设置
		showBigImg();
		gridView1 = (GridView) findViewById(R.id.qq_first_grid1);// 2·主题板块设置
		showGridView1();
		gridView2 = (GridView) findViewById(R.id.qq_first_grid2);
		showGridView2();
		gridView3 = (GridView) findViewById(R.id.qq_first_grid3);
		showGridView3();
		
	}
	/** 焦点大图显示**/
	private void showBigImg() {
		// 准备图片id文件
		imgID = new int[]{
				R.drawable.home_big_wed_01, R.drawable.home_big_wed_02,
				R.drawable.home_big_wed_03, R.drawable.home_big_wed_04,
				R.drawable.home_big_wed_05 };
		// 初始化小图标
		tips = new ImageView[imgID.length];
		// Creates one dot per image. Only dot 0 starts selected, which matches the starting page
		// 500, since 500 % 5 = 0.
		for (int i = 0; i < tips.length; i++) {
			ImageView view = new ImageView(TestActivity.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = view;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
			// The margins are raw pixel values of 5 on every side, which space the dots apart
			// inside group.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.topMargin = 5;
			params.bottomMargin = 5;
			group.addView(view, params);
		}
		// 准备的图片
		bigImgs = new ImageView[imgID.length];
		// Each drawable gets one ImageView, created once here. The adapter reuses it for every
		// virtual position that maps to its index.
		for (int i = 0; i < bigImgs.length; i++) {
			ImageView img = new ImageView(TestActivity.this);
			bigImgs[i] = img;
			img.setBackgroundResource(imgID[i]);
		}
		// 添加适配器
		viewPager.setAdapter(new MyAdapter());
		// 监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Reduces the virtual page number to an image index so the matching dot lights.
				// For example, page 503 gives 503 % 5 = 3.
				setImageBackground(arg0 % bigImgs.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 从较大的页码开始，使轮播可以向两个方向循环滑动
		viewPager.setCurrentItem(bigImgs.length * 100);
	}
	/** wed周边产品展示**/
	private void showGridView3() {
		// 初始化图片
		List<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
		// Each map describes one grid cell. Its keys must match the from-array given to the
		// SimpleAdapter below, or the value is not shown.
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
		// The empty string gives this cell a blank detail line while keeping the same three fields
		// as the others.
		map4.put("wed_gridview3_detail", "");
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
		


		// SimpleAdapter binds by array position: the i-th key fills the view with the i-th id. The
		// Integer drawable values are treated as image resource ids for the ImageView.
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				imageList, R.layout.home_item_grid3, new String[] {
						"wed_gridview3_icon", "wed_gridview3_title",
						"wed_gridview3_detail" }, new int[] {
						R.id.wed_gridview3_icon, R.id.wed_gridview3_title,
						R.id.wed_gridview3_detail });
		gridView3.setAdapter(adapter);
		

	}
	/** wed附属成员展示**/
	private void showGridView2() {
		// These are the second grid's cells, which have only an icon and a title, so the adapter
		// below binds two fields.
		List<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();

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

		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				imageList, R.layout.home_item_grid2, new String[] {
						"wed_gridview2_icon", "wed_gridview2_title" },
				new int[] { R.id.wed_gridview2_icon, R.id.wed_gridview2_title });

		gridView2.setAdapter(adapter);

	}
	/** wed板块展示**/
	private void showGridView1() {

		// These are the first grid's four cells, bound the same way as the other grids, using
		// their own keys and item layout.
		List<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();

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

		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				imageList, R.layout.home_item_grid1, new String[] {
						"wed_gridview1_icon", "wed_gridview1_title" },
				new int[] { R.id.wed_gridview1_icon, R.id.wed_gridview1_title });

		gridView1.setAdapter(adapter);
	}

	// 被选中的轮播动画图片的背景
	protected void setImageBackground(int selectItems) {
		// Exactly one dot gets the selected drawable when selectItems is in the range 0 to
		// tips.length - 1. An index outside that range leaves all dots normal.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	// 滑动动画与图片的适配问题
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages lets the carousel keep scrolling. Together with
			// the start page of length * 100, this lets it scroll in both directions.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		/**
		 * Detaches the shared ImageView for position % length. The same view may be needed again
		 * for another position that maps to the same index.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bigImgs[position
					% bigImgs.length]);
		}

		/**
		 * Inserts the shared image at child index 0 and returns that same view as the page key
		 * that isViewFromObject checks.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					bigImgs[position % bigImgs.length], 0);
			return bigImgs[position % bigImgs.length];
		}

	}

}
