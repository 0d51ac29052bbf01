/*
 * Loads one category's news and shows it as a looping image pager above a list. onCreateView posts
 * cmd 1001 with model.id as sort_id to uriport, and returns the inflated layout at once. When the
 * reply arrives, the main-thread handler parses it into NewData and calls findViews. findViews
 * then fills the pager from the Item given to the constructor and the list from the reply. Both
 * steps use main and scrollView, so onCreateView must have assigned them before any reply is
 * handled.
 */
package com.gallafen.pantongzhuang.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.NewMyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.view.NewData;
import com.gallafen.pantongzhuang.view.NewDataItem;
import com.gallafen.pantongzhuang.view.NewEnterpriseModel;

public class NewNewsHomeFragment extends Fragment {
   private final String TAG = NewsHomeFragment.class.getSimpleName();
    public static final int NEW_STYLE_0 = 0;
    public static final int NEW_STYLE_1 = 1;
    public static final int NEW_STYLE_2 = 2;
    public static final int NEW_STYLE_3 = 3;
	private ScrollView scrollView;
	private View main;
	private int categoryIdx;
	/**
	 * Supplies the sort_id of the request; while it is null onCreateView returns no view and no
	 * request is sent.
	 */
	private NewEnterpriseModel model;
	private String uriport;
	/**
	 * Source of the pager images, read at item_data_category[categoryIdx] and item_data_list[0].
	 */
	private Item item;
	private ImageView []bigImgs;
	private ImageView[] tips;

	/**
	 * Leaves model null, so a fragment built this way shows nothing.
	 */
	public NewNewsHomeFragment() {
		
	}

	/**
	 * itemIdx is not kept; showFirstViewPager always reads entry 0 of the category.
	 */
	public NewNewsHomeFragment(NewEnterpriseModel ite,String uriport,int itemIdx,Item item,int categoryIdx) {
		model = ite;
		this.uriport = uriport;
		this.item = item;
		this.categoryIdx = categoryIdx;
	}
	
	private NewData ecdata;
	/**
	 * Created with the fragment, so replies are handled on the main thread where views may be
	 * touched; message codes other than HANDRESUTL_OK are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				String str = (String) msg.obj;
				ecdata = new Gson().fromJson(str, NewData.class);
				// ecdata.data is the list payload; the pager images come from item, not from this
				// reply.
				findViews(ecdata.data);
				System.out.println("lv_enterprise"
				);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (model == null) {
			return null;
		}
		main = inflater.inflate(R.layout.news_frag_list, null);
		scrollView = (ScrollView) main.findViewById(R.id.news_home_scrollView);
		TextView tv = (TextView) main.findViewById(R.id.notice);
		// Shows the category index as plain text, e.g. "2".
		tv.setText(categoryIdx+"");
		RequestParams params = new RequestParams();
		params.put("sort_id", model.id);
		params.put("cmd", "1001");
		// Asynchronous: views stay empty until handler receives the reply.
		AsyncGotUtil.postAsyncStr(uriport, params, handler);
		return main;
	}

	private void findViews(NewDataItem resule) {
		// Six view ids in the row layout, passed in this order to NewMyListViewAdapter, which
		// pairs them with row fields.
		int[] ids = new int[] { R.id.news_info_image,
				R.id.news_info_list_title,
				R.id.news_info_list_description,
				R.id.news_info_list_recommend,
				R.id.news_info_list_comment_num,
				R.id.news_info_list_click_num };
		showFirstViewPager(item, 0);
		// Returns the scroll view to the top once new content has been inserted.
		scrollView.smoothScrollTo(0, 0);
		showListView(resule, R.id.news_home_listview,R.layout.news_item_info, ids);
	}

	/**
	 * Builds one indicator dot per image, loads every bitmap up front, and installs an adapter and
	 * listener that both map pager positions back onto those arrays. If there are no images it
	 * returns early and the pager gets no adapter.
	 */
	private void showFirstViewPager(Item result,int itemIdx) {
		View  v = main.findViewById(R.id.news_home_viewpager);
		if(v instanceof ViewPager){
			Log.d(TAG, categoryIdx+":"+result.item_data_category.get(categoryIdx).category_name);
			ItemData itemData = result.item_data_category.get(categoryIdx).item_data_list.get(itemIdx);
			final int imgcount = itemData.mat_list.size();
			if(imgcount<1)return;
			ViewGroup vg = (ViewGroup)main.findViewById(R.id.news_home_viewGroup);
			final ImageView[] tips = new ImageView[imgcount];
			for(int i=0;i<imgcount;i++){
				ImageView imageView = new ImageView(main.getContext());
				// Each dot starts at 10 by 10 px; the 5 px margins set below space them apart.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				tips[i] = imageView;
				if (i == 0) {
					tips[i]
							.setBackgroundResource(R.drawable.slide_adv_selected);
				} else {
					tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				layoutParams.topMargin = 5;
				layoutParams.bottomMargin = 5;
				vg.addView(imageView, layoutParams);
			}
			
			// Loaded once and shared by every page the adapter creates.
			final Bitmap [] imgs = new Bitmap[imgcount];
			for(int i=0;i<imgcount;i++){
				imgs[i] = PanguDataUtil.getInstance().getLocalBitmap(itemData.mat_list.get(i).uri,getActivity());
				Log.i("itemData.mat_list.get(i).uri",itemData.mat_list.get(i).uri);
			}
			((ViewPager)v).setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				
				@Override
				public int getCount() {
					// A huge count makes the pager seem endless; instantiateItem maps any position
					// onto an image with position % length. The pager then starts at length*100,
					// e.g. 3 images gives 300, which is 0 mod 3, so the first image and first dot
					// match, and the user can also swipe backwards.
					return Integer.MAX_VALUE;
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// A new ImageView is made for each page; the bitmap itself is reused.
					ImageView v = new ImageView(main.getContext());
					v.setImageBitmap(imgs[position%imgs.length]);
					//铺拉
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					((ViewPager) container).addView(v, 0);
					return v;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Errors while removing a page are only printed, so paging continues.
					try {
						((ViewPager) container).removeView((View)object);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			((ViewPager)v).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					try {
						// Same modulo as the adapter, e.g. position 302 with 3 images lights dot
						// 2.
						setViewPagerIndicate(tips, position % imgcount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int index = position % imgs.length;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			((ViewPager)v).setCurrentItem(imgs.length*100);
		}
		
	}

	/**
	 * Gives the selected drawable to index selectItems and the normal one to all others; an index
	 * outside the array leaves no dot selected.
	 */
	protected void setViewPagerIndicate(ImageView[] tips, int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
			}
		}
	}

	/**
	 * Puts the parsed reply into the ListView found by viewId, using layoutId rows and the given
	 * field ids.
	 */
	private void showListView(NewDataItem result, int viewId,int layoutId,
			int[] ids) {
		ListView listView = (ListView) main.findViewById(viewId);
		listView.setAdapter(new NewMyListViewAdapter(result,
				layoutId, ids, getActivity()));
		
	}

}
