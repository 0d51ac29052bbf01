/*
 * Shows the news home screen: a looping banner pager with indicator dots above a list of seven
 * identical sample news rows. findViews looks up the views. showBigImg then builds the dots and
 * banner images and wires the pager, and showInfoList binds the list and its tap handler.
 * showBigImg, setImageBackground and the pager adapter all share the tips and bigImgs arrays, so
 * showBigImg must fill them before the pager asks for pages.
 */
package com.gallafen.pantongzhuang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.activity2.NewsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsHomeFragment extends Fragment{

	private ListView listView;
	ScrollView scrollView;

	private ImageView[] bigImgs;
	private int[] imgID;
	private ImageView[] tips;
	private ViewGroup group;
	private ViewPager viewPager;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_frag_list, null);
		findViews(view);
		return view;
	}
		
		private void findViews(View view) {
			
			// Both must be found before showBigImg, which adds the dots to group and sets the
			// adapter on viewPager.
			group = (ViewGroup) view. findViewById(R.id.news_home_viewGroup);
			viewPager = (ViewPager) view.findViewById(R.id.news_home_viewpager);
			showBigImg();
			scrollView = (ScrollView) view.findViewById(R.id.news_home_scrollView);
			scrollView.smoothScrollTo(0, 0);
			
			listView = (ListView) view.findViewById(R.id.news_home_listview);
			showInfoList();
		}
			
		
		private void showBigImg() {
			
			// This array sets the banner count: tips and bigImgs both take its length, so adding a
			// drawable here adds both a page and a dot.
			imgID = new int[] { R.drawable.news_banner_01, R.drawable.news_banner_02, R.drawable.news_banner_03,
					R.drawable.news_banner_04, R.drawable.news_banner_05 };

			// 创建小圆点
			tips = new ImageView[imgID.length];
			// ViewPager的小点

			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
				imageView.setLayoutParams(layoutParams);
				tips[i] = imageView;

				// 设置默认第一个显示的点
				if (i == 0) {
					// Dot 0 starts selected to match the start page set at the end of this method:
					// with five images that page is 5 * 100 = 500, and 500 % 5 = 0 points at image
					// 0.
					tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
				} else {
					tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
				}

				//  设置布局参数
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The margins are in pixels and give 10 pixels between neighbouring dots.
				layoutParams2.leftMargin = 5;
				layoutParams2.rightMargin = 5;
				layoutParams2.topMargin = 5;
				layoutParams2.bottomMargin = 5;

				// 将小圆点添加到ViewGroup容器中
				group.addView(imageView, layoutParams2);
			}

			// 将图片装载到集合中
			bigImgs = new ImageView[imgID.length];
			for (int i = 0; i < bigImgs.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				bigImgs[i] = imageView;
				// Each image is set as the view's background, so it stretches to fill the page.
				imageView.setBackgroundResource(imgID[i]);
			}

			viewPager.setAdapter(new MyAdapter());
			// 给ViewPager添加事件
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// 页面选择时调用
				@Override
				public void onPageSelected(int position) {
					// Pager positions grow large, so they are reduced modulo the image count; with
					// five images, position 503 selects dot 3.
					setImageBackground(position % bigImgs.length);	// 设置小圆点的选中状态
				}

				// 页面滚动的时候调用
				@Override
				public void onPageScrolled(int position, float pasitionOffset, int positonOffset) {

				}

				// 页面滚动状态的时候调用
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// 设置当前轮转图片的位置
			viewPager.setCurrentItem(bigImgs.length * 100);

		}

		/**
		 * Only the dot at selectItems gets the selected drawable, and every other dot is reset to
		 * normal.
		 */
		protected void setImageBackground(int selectItems) {
			for (int i = 0; i < tips.length; i++) {

				if (i == selectItems) {

					tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
				} else {
					tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
				}

			}
		}

		// 广告滚动image适配器
		public class MyAdapter extends PagerAdapter {

			@Override
			public int getCount() {

				// Integer.MAX_VALUE pages let the user swipe either way for a long time from start
				// page 500, and every page maps to an image by position % bigImgs.length.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// Each page object is the ImageView itself, so an identity check matches a view to
				// its page.
				return view == object;
			}

			@Override
			public void destroyItem(View view, int position, Object object) {

				((ViewPager) view).removeView(bigImgs[position % bigImgs.length]);

			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(bigImgs[position % bigImgs.length], 0);

				// The view is added at index 0 of the pager and returned as the page object that
				// isViewFromObject compares against.
				return bigImgs[position % bigImgs.length];
			}

		}

		private void showInfoList() {
			ArrayList<HashMap<String, Object>> newsInfoList = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < 7; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("news_info_image", R.drawable.nwes_img);
				map.put("news_info_list_title", "南北车市值之和超越播音公司");
				map.put("news_info_list_recommend", R.drawable.news_rec_icon_rec);
				map.put("news_info_list_description", "经历连续三天涨停板后，市值已接近1400亿美元大关。");
				map.put("news_info_list_comment_num", "189");
				map.put("news_info_list_click_num", "68");

				newsInfoList.add(map);
			}

			SimpleAdapter adapter = new SimpleAdapter(getActivity(), newsInfoList, R.layout.news_item_info,
					new String[] { "news_info_image", "news_info_list_title", "news_info_list_recommend",
							"news_info_list_description", "news_info_list_comment_num", "news_info_list_click_num" },
					new int[] { R.id.news_info_image, R.id.news_info_list_title, R.id.news_info_list_recommend,
							R.id.news_info_list_description, R.id.news_info_list_comment_num,
							R.id.news_info_list_click_num });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Every row opens the same detail activity with a fixed title extra, whichever
					// position was tapped.
					Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
					mIntent.putExtra("news_info_list_title", "南北车市值之和超越播音公司");

					startActivity(mIntent);
				}
			});
		}


}
