/*
 * Shows a news category as an endlessly looping image pager with dot indicators, and below it a
 * list of every entry in the category. onCreateView works only when an item is set: it inflates
 * the layout, runs findViews and writes the category index into the notice text. findViews builds
 * the pager from the images of the category's first entry, scrolls the page to its top, then
 * attaches MyListViewAdapter over the whole category. The pager reports a huge page count and maps
 * each position to an image by modulo, starting at imgs.length * 100 so the user can swipe in both
 * directions.
 */
package com.gallafen.pantongzhuang.test.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class NewsHomeFragment extends Fragment {
	// 定义常量
	public static final int NEW_STYLE_0 = 0;
	public static final int NEW_STYLE_1 = 1;
	public static final int NEW_STYLE_2 = 2;
	public static final int NEW_STYLE_3 = 3;
	private final String TAG = NewsHomeFragment.class.getSimpleName();

	private ImageView[] bigImgs;
	private View main;
	private Item item;
	private int categoryIdx;
	private ImageView[] tips;

	private ScrollView scrollView;

	public NewsHomeFragment() {
	}

	/**
	 * Only item and categoryIdx are kept; summary and itemIdx are not stored.
	 */
	public NewsHomeFragment(Summary summary, int itemIdx, Item item, int categoryIdx) {
		this.item = item;
		this.categoryIdx = categoryIdx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no item there is nothing to bind, so no view is created.
		if (item == null) {
			return null;
		}
		main = inflater.inflate(R.layout.news_frag_list, null);
		findViews(main);
		TextView tv = (TextView) main.findViewById(R.id.notice);
		// Prefixing "" turns the int into text; setText with a bare int would treat it as a
		// resource id. For example, category 2 shows "2".
		tv.setText("" + categoryIdx);
		return main;
	}

	private void findViews(View view) {
		// 滚动图
		showFirstViewPager(item, 0);

		scrollView = (ScrollView) view.findViewById(R.id.news_home_scrollView);
		// Requests the scroll position at the very top of the page.
		scrollView.smoothScrollTo(0, 0);

		// ListView
		showListView(item, R.id.news_home_listview, R.layout.news_item_info, 
				0, 
				item.item_data_category.get(categoryIdx).item_data_list.size(),  
				new int[] { R.id.news_info_image, R.id.news_info_list_title,
				R.id.news_info_list_description, R.id.news_info_list_recommend,
				R.id.news_info_list_comment_num, R.id.news_info_list_click_num });

	}
	
	/** 初始化滚动新闻 */
	private void showFirstViewPager(Item result, final int itemIdx) {
		View v = main.findViewById(R.id.news_home_viewpager);
		// If the view with this id is not a ViewPager, no dots or pages are set up.
		if (v instanceof ViewPager) {

			Log.d(TAG, categoryIdx + ":" + result.item_data_category.get(categoryIdx).category_name);
			// The pager images come from the entry at itemIdx of the selected category; findViews
			// passes 0, the first entry.
			ItemData itemData = result.item_data_category.get(categoryIdx).item_data_list.get(itemIdx);

			final int imgCount = itemData.mat_list.size(); // 滚动图片数

			// With no images the method returns before adding dots or an adapter, so the pager
			// stays empty.
			if (imgCount < 1) {
				return;
			}

			// 显示滚动图片

			ViewGroup vg = (ViewGroup)main.findViewById(R.id.news_home_viewGroup);
			// 动态设置指示点
			final ImageView[] tips = new ImageView[imgCount]; // 数组个数由滚动图片个数决定
			// 当前第一张图片，默认为第一个点被选中模式

			for (int i = 0; i < imgCount; i++) {

				// One dot per image; only the first starts in the selected state, matching the
				// first page shown.
				ImageView imageView = new ImageView(main.getContext());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

				tips[i] = imageView;

				if (i == 0) {

					tips[i].setBackgroundResource(R.drawable.slide_adv_selected);

				} else {

					tips[i].setBackgroundResource(R.drawable.slide_adv_normal);

				}

				// Passing these params to addView replaces the 10 by 10 size set above, so each
				// dot wraps its background with a 5 pixel margin on every side.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				layoutParams.leftMargin = 5;

				layoutParams.rightMargin = 5;

				layoutParams.topMargin = 5;

				layoutParams.bottomMargin = 5;
				// Dots are appended to the group, so each call adds one more set.
				vg.addView(imageView, layoutParams);
			}

			// 设置适配器
			final Bitmap[] imgs = new Bitmap[imgCount];

			// All bitmaps are loaded up front, and every page reuses them.
			for (int i = 0; i < imgCount; i++) {
				imgs[i] = PanguDataUtil.getInstance().getLocalBitmap(itemData.mat_list.get(i).uri, getActivity());
				Log.i("itemData.mat_list.get(i).uri", itemData.mat_list.get(i).uri);
			}

			((ViewPager) v).setAdapter(new PagerAdapter() {
				@Override
				public int getCount() {
					// The effectively endless count lets the pager loop: page p shows image p %
					// count. With 3 images, page 301 shows image 1. The start page imgs.length *
					// 100 (300 for 3 images) is a multiple of the count, so the first image and
					// the first dot line up.
					return Integer.MAX_VALUE;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// Each page gets its own new ImageView, while several pages can share one
					// bitmap from imgs.
					ImageView v = new ImageView(main.getContext());
					Bitmap bm = imgs[position % imgs.length];
					v.setImageBitmap(bm);
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					((ViewPager) container).addView(v, 0);
					return v;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Errors while removing a page are printed and ignored.
					try {
						((ViewPager) container).removeView((View) object);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// //// 设置页面滚动的事件
			((ViewPager) v).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				// Position p selects dot p % imgCount, so the dot tracks the image shown by
				// instantiateItem.
				@Override
				public void onPageSelected(int position) {
					// 更新点状图的状态
					try {
						// 对index取模是因为下面的index时候是基于一个无限大的数字，而tips的长度只有图片的长度
						// 处理完之后就变成了0,1,2,3,0,1,2,3这样的数字结构
						setViewPagerIndicate(tips, position % imgCount);
					} catch (Exception e) {
						e.printStackTrace();
					}

					int index = position % imgs.length;
				}
			});

			((ViewPager) v).setCurrentItem(imgs.length * 100);
		}
	}

	// //// 改光点状态
	protected void setViewPagerIndicate(ImageView[] tips, int selectItems) {
		// Exactly one dot is set to the selected look when selectItems is in range; any other
		// value leaves every dot normal.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	// ListView
	private void showListView(Item result, final int vid, final int itemLayout, int startPos, int count, int[] ids) {

		// A null result or a null entry list counts as no data and shows a short failure toast
		// instead of the list.
		boolean hasData = result != null && result.item_data_category.get(categoryIdx).item_data_list != null;
		if (!hasData) {
			Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
		} else {
			ListView v = (ListView) main.findViewById(vid);
			// Start position 0 and the full list size, as findViews passes, show every entry of
			// the category.
			v.setAdapter(new MyListViewAdapter(result, startPos, count, itemLayout, ids, getActivity(), categoryIdx));
		}
	}

	/**
	 * Pages cycle through bigImgs by position modulo its length, adding and removing the array's
	 * own ImageViews rather than creating new ones, so bigImgs must be filled before this adapter
	 * is used.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bigImgs[position % bigImgs.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bigImgs[position % bigImgs.length], 0);
			return bigImgs[position % bigImgs.length];
		}

	}
}
