/*
 * Builds a home screen with a looping banner of five built-in images, three grids filled from a
 * stored JSON item file, and a sliding side menu whose rows open other activities. onCreate sets
 * the layout and binds the menu list from the Summary. It then caches views through the
 * no-argument findViewById, and views() fills the banner and grids from them, so that order
 * matters. The banner ViewPager reports a near-endless page count and maps each page to bigImgs by
 * modulo. The tips array holds one indicator dot per image, and setImageBackground keeps it in
 * step with the current page.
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
import com.gallafen.pantongzhuang.activity2.BBSNaviFragmentActivity;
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

public class MainActivity02 extends Activity {
	private Context context;
	private ViewPager viewPager;
	private ImageView[] tips;
	private ImageView[] bigImgs;
	private int[] imgID;
	private ViewGroup group;
	private ListView listView;
	private SlidingMenu mMenu;
	private MenuListAdapter mAdapter; 
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private ImageFetcher imageFetcher;
	/**
	 * 初始化菜单
	 */
	private void initQQMenuLayout(){
		SlidingMenu mMenu = new SlidingMenu(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Summary summary = PanguDataUtil.getInstance().getSummary(this, false);
		// The Summary style only decides whether initQQMenuLayout runs; the layout set below is
		// used in either case.
		if (summary.style == Constants.MAIN_TAB_STYLE_QQMENU) {
			//判断是否需要添加menu layout
			initQQMenuLayout();
		}
		setContentView(R.layout.t_activity_first);
		// mMenu has to be found here before toggleMenu is used, since toggleMenu calls it with no
		// null check.
		mMenu = (SlidingMenu) findViewById(R.id.t_first_menu);
		getMenuListData();
		// Must run before views(): showBigImg adds the indicator dots to group and sets the
		// adapter on viewPager, both cached here.
		findViewById();
		views();
	}
	
	public void toggleMenu(View v) {
		mMenu.toggle();
	}

	/**
	 * 获取左边菜单数据
	 */
	private void getMenuListData() {
		Summary summary = PanguDataUtil.getInstance().getSummary(this, false);
		showMenuList(summary);
	}
	
	/**
	 * Binds the summary to the side menu list and wires both click and selection, so the adapter's
	 * highlight follows the row; the adapter always receives the 1-based row number.
	 */
	protected void showMenuList(Summary result) {
		listView = (ListView) findViewById(R.id.t_list_menu);
		mAdapter = new MenuListAdapter(result, R.layout.t_menu_list_item, this);
	    listView.setAdapter(mAdapter);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.changeSelected(position+1);
				// Rows map by their 1-based number: row 0 gives 1 and opens NewsActivity, row 1
				// opens BBSNaviFragmentActivity, row 2 opens ShopActivity; any later row leaves
				// intent null, so only the highlight changes.
				int type = position+1;//跳转到指定的Activity
				Intent intent = null;
				switch(type){
				case 1:intent = new Intent(MainActivity02.this, NewsActivity.class);break;
				case 2:intent = new Intent(MainActivity02.this, BBSNaviFragmentActivity.class);break;
				case 3:intent = new Intent(MainActivity02.this, ShopActivity.class);break;
				default:break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	    
	    listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection without a click highlights the same 1-based entry as a click would,
				// but opens nothing.
				mAdapter.changeSelected(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	private void views(){
		showBigImg();
		// Grid data comes from a file named item_100100.json read through LocalUtil; when the read
		// returns null, the three grids stay unbound and no message is shown.
		String str = LocalUtil.getFromPhone(this, "item_100100.json");
		if (str != null) {
			Gson  gson = new Gson();
			// The one parsed Item feeds all three grid adapters.
			Item result = gson.fromJson(str, Item.class);
			showGridView1(result);
			showGridView2(result);
			showGridView3(result);
		}
	}
	
	private void showBigImage(Item result){
	}
	
	private void showGridView1(Item result){
		// The test reads the first category, so item_data_category must hold at least one entry; a
		// null result or a null first list shows a short failure toast instead of binding the
		// grid.
		if (result != null && (result.item_data_category.get(0).item_data_list != null)) {
			gridView1 = (GridView) findViewById(R.id.t_first_grid1);
			gridView1.setAdapter( new WedGridView1Adapter(result, R.layout.t_first_grid1_item,this));
		}else{
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
	private void showGridView2(Item result){
		if (result != null && (result.item_data_category.get(0).item_data_list != null)) {
			gridView2 = (GridView) findViewById(R.id.t_first_grid2);
			gridView2.setAdapter(new WedGridView2Adapter( result, R.layout.t_first_grid2_item,this));
		}else{
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showGridView3(Item result){
		if (result != null && (result.item_data_category.get(0).item_data_list != null)) {
			gridView3 = (GridView) findViewById(R.id.t_first_grid3);
			gridView3.setAdapter(
					new WedGridView3Adapter( result, R.layout.t_first_grid3_item,this));
		}else{
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showBigImg(){

		// tips and bigImgs are both sized from this array, so adding a drawable here adds both a
		// dot and a page.
		imgID = new int[] { R.drawable.home_big_wed_01,
				R.drawable.home_big_wed_02, 
				R.drawable.home_big_wed_03,
				R.drawable.home_big_wed_04,
				R.drawable.home_big_wed_05
		};
		tips = new ImageView[imgID.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

			tips[i] = imageView;
			// Only the first dot starts highlighted, which matches the start page chosen at the
			// end of this method.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
			// The LinearLayout params with 5-pixel margins on every side are the ones group keeps,
			// because addView with params replaces the ones set on the view above.
			group.addView(imageView, layoutParams);
		}

		bigImgs = new ImageView[imgID.length];
		for (int i = 0; i < bigImgs.length; i++) {
			ImageView imageView = new ImageView(this);
			bigImgs[i] = imageView;
			// Each image is set as its view's background, and each ImageView is shared by every
			// virtual page with the same index modulo five.
			imageView.setBackgroundResource(imgID[i]);
		}

		viewPager.setAdapter(new MyAdapter());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Virtual page numbers are reduced to a real index; for example, page 503 gives
				// 503 % 5 = 3, so the fourth dot lights up.
				setImageBackground(arg0 % bigImgs.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Starting at 5 * 100 = 500 leaves hundreds of pages to the left for swiping backward, and
		// 500 % 5 = 0, so the first image lines up with the already highlighted first dot.
		viewPager.setCurrentItem(bigImgs.length * 100);// 实现向左滑循环
	}

	protected void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	/**
	 * Presents Integer.MAX_VALUE pages over the five shared ImageViews, so every position is
	 * resolved with position % bigImgs.length, both when adding and when removing views.
	 */
	public class MyAdapter extends PagerAdapter {

		// 近似无限的页数，用于循环滑动
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * Removes the shared view for this index; this works only while the pager keeps fewer than
		 * five neighbouring pages at once, since two live positions with the same index would need
		 * the same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bigImgs[position
					% bigImgs.length]);
		}

		/**
		 * Adds the shared view at child index 0 and returns that same view as the key that
		 * isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					bigImgs[position % bigImgs.length], 0);
			return bigImgs[position % bigImgs.length];
		}
	}

	/**
	 * Caches views by id for later steps; this no-argument overload only shares its name with the
	 * framework method, and gridView3 is found later in showGridView3.
	 */
	private void findViewById() {
		group = (ViewGroup) findViewById(R.id.t_viewGroup);
		viewPager = (ViewPager) findViewById(R.id.t_first_viewpager);
		gridView1 = (GridView)findViewById(R.id.t_first_grid1);
		gridView2 = (GridView)findViewById(R.id.t_first_grid2);
	}

}
