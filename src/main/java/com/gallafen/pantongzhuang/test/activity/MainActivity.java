/*
 * Main screen that reads a Summary through PanguDataUtil, inflates a layout with a sliding menu,
 * fills the menu list from that Summary, and builds an endlessly swiping image carousel plus three
 * grids from a JSON file stored on the phone. onCreate checks the Summary's style first, calls
 * requestWindowFeature before setContentView, then runs getMenuListData, findViewById and views in
 * that order. findViewById must precede views because the carousel needs group and viewPager. Menu
 * taps map the list position to a 1-based number that both highlights the row in MenuListAdapter
 * and picks the activity to open. Each grid is filled only when the parsed Item has a first
 * category with a non-null data list.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallafen.pantongzhuang.NewsActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.qqmenu.SlidingMenu;
import com.gallafen.pantongzhuang.test.adapter.MenuListAdapter;
import com.gallafen.pantongzhuang.test.adapter.WedGridView1Adapter;
import com.gallafen.pantongzhuang.test.adapter.WedGridView2Adapter;
import com.gallafen.pantongzhuang.test.adapter.WedGridView3Adapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.LocalUtil;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class MainActivity extends Activity {

	private SlidingMenu mMenu;
	private ListView listView;
	private MenuListAdapter mAdapter;

	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView[] tips;
	private ImageView[] bigImgs;
	private int[] imgID;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;

	private ImageFetcher imageFetcher;
	private Context context;

	private void initQQMenuLayout() {
		SlidingMenu slidingMenu = new SlidingMenu(MainActivity.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

		// Fetched with the false flag; getMenuListData fetches it again the same way for the menu
		// list.
		Summary summary = PanguDataUtil.getInstance().getSummary(this, false);

		if (summary.style == Constants.MAIN_TAB_STYLE_QQMENU) {
			initQQMenuLayout();
		}

		setContentView(R.layout.t_activity_first);
		mMenu = (SlidingMenu) findViewById(R.id.t_first_menu);

		// Order matters: findViewById sets group and viewPager, which views() uses through
		// showBigImg.
		getMenuListData();
		findViewById();
		views();

	}

	// 主界面菜单按钮响应事件
	public void toggleMenu(View view) {
		mMenu.toggle();
	}

	// 获取listview菜单列表的数据
	private void getMenuListData() {

		// The menu list is built from the same Summary source read in onCreate, with no network
		// request.
		Summary summary = PanguDataUtil.getInstance().getSummary(this, false);
		showMenuList(summary);

	}

	protected void showMenuList(Summary result) {
		listView = (ListView) findViewById(R.id.t_list_menu);
		mAdapter = new MenuListAdapter(result, R.layout.t_menu_list_item, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are passed 1-based: tapping row 0 marks 1 and opens NewsActivity, row 1
				// opens CompanyActivity, row 2 opens ShopActivity, and any later row only changes
				// the highlight.
				mAdapter.changeSelected(position + 1);
				Intent intent = null;
				switch (position + 1) {
				case 1:
					intent = new Intent(MainActivity.this, NewsActivity.class);
					break;
				case 2:
					intent = new Intent(MainActivity.this,
							CompanyActivity.class);
					break;
				case 3:
					intent = new Intent(MainActivity.this, ShopActivity.class);
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
				return;
			}

		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the highlight in step when a row is selected without a tap, using the same
				// 1-based number as the click handler.
				mAdapter.changeSelected(position++ + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * The carousel is always built; the grids are built only when "item_100100.json" is found on
	 * the phone, and a null read leaves them without adapters.
	 */
	private void views() {
		showBigImg();

		String json = LocalUtil.getFromPhone(this, "item_100100.json");

		if (json != null) {
			Gson gson = new Gson();
			// One parsed Item feeds all three grids, each through its own adapter and item layout.
			Item result = gson.fromJson(json, Item.class);

			showGridView1(result);
			showGridView2(result);
			showGridView3(result);

		}

	}

	private void showBigImage(Item result) {

	}

	/**
	 * Each grid checks the Item separately, so a null result shows the "查询失败" toast once per grid,
	 * three times in all.
	 */
	private void showGridView1(Item result) {

		if (result != null
				&& result.item_data_category.get(0).item_data_list != null) {
			gridView1 = (GridView) findViewById(R.id.t_first_grid1);
			WedGridView1Adapter adapter = new WedGridView1Adapter(result,
					R.layout.t_first_grid1_item, this);
			gridView1.setAdapter(adapter);

		} else {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void showGridView2(Item result) {

		if (result != null
				&& result.item_data_category.get(0).item_data_list != null) {
			gridView2 = (GridView) findViewById(R.id.t_first_grid2);
			WedGridView2Adapter adapter = new WedGridView2Adapter(result,
					R.layout.t_first_grid2_item, this);
			gridView2.setAdapter(adapter);

		} else {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void showGridView3(Item result) {

		if (result != null
				&& result.item_data_category.get(0).item_data_list != null) {
			gridView3 = (GridView) findViewById(R.id.t_first_grid3);
			WedGridView3Adapter adapter = new WedGridView3Adapter(result,
					R.layout.t_first_grid3_item, this);
			gridView3.setAdapter(adapter);

		} else {
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}

	}

	private void showBigImg() {
		// Five bundled drawables; tips and bigImgs are sized from this array, so adding an entry
		// adds both a dot and a page.
		imgID = new int[] { R.drawable.home_big_wed_01,
				R.drawable.home_big_wed_02, R.drawable.home_big_wed_03,
				R.drawable.home_big_wed_04, R.drawable.home_big_wed_05 };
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
		// Exactly one dot gets the selected drawable; all others are reset to normal on every page
		// change.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	/**
	 * A no-argument helper, separate from the Activity's findViewById(int), that caches the
	 * carousel container, pager and first two grids after setContentView.
	 */
	private void findViewById() {
		group = (ViewGroup) this.findViewById(R.id.t_viewGroup);
		viewPager = (ViewPager) this.findViewById(R.id.t_first_viewpager);
		gridView1 = (GridView) this.findViewById(R.id.t_first_grid1);
		gridView2 = (GridView) this.findViewById(R.id.t_first_grid2);

	}

	// ViewPager适配器
	public class MyAdapter extends PagerAdapter {

		// 返回极大值以实现无限循环轮播
		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages let the user keep swiping, while the modulo below reuses the
			// same five views.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its ImageView, so identity comparison decides ownership.
			return arg0 == arg1;
		}

		// 依据当前的position 从viewpager中删掉当前position位置的老的view
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(bigImgs[position % bigImgs.length]);
		}

		/**
		 * Inserts the view for position % 5 at index 0 and returns it as the key; destroyItem
		 * removes the same view using the same modulo.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					bigImgs[position % bigImgs.length], 0);
			return bigImgs[position % bigImgs.length];
		}
	}

}
