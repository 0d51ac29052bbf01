/*
 * Shows every entry of one category of an Item in a list placed inside a scroll view. onCreateView
 * returns no view when the item is null. Otherwise findViews moves the scroll view to its top,
 * then showListView attaches MyListViewAdapter over the whole category. showListView reaches the
 * list through the inflated root stored in main.
 */
package com.gallafen.pantongzhuang.test.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsMarketFragment extends Fragment{
	/**
	 * Inflated root; showListView finds the list through it, so it must be set before findViews
	 * runs.
	 */
	View main;
	private Item item;
	private int categoryIdx;

	private ScrollView scrollView;
	/**
	 * Found in findViews; showListView looks up the same view again by id and sets its adapter.
	 */
	private ListView listView;
	public NewsMarketFragment() {
	}
	
	/**
	 * Only item and categoryIdx are kept; summary and itemIdx are not stored.
	 */
	public NewsMarketFragment(Summary summary, int itemIdx, Item item, int categoryIdx) {
		this.item = item;
		this.categoryIdx = categoryIdx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With no item there is nothing to bind, so no view is created.
		if (item == null) {
			return null;
		}
		main = inflater.inflate(R.layout.frag_news, null);

		findViews(main);
		return main;
	}
	
	/*************************/
	private void findViews(View view) {
		// 顶部固定，内容滚动。
		scrollView = (ScrollView) view.findViewById(R.id.news_info_scrollView);
		// Requests the scroll position at the top, so the content starts there.
		scrollView.smoothScrollTo(0, 0);

		// ListView
		listView = (ListView) view.findViewById(R.id.news_info_listview);
		// Start position 0 and a count equal to the list size cover the whole category. The six
		// ids go to the adapter in this order: image, title, description, recommend icon, comment
		// count and click count.
		showListView(item, R.id.news_info_listview, R.layout.news_item_info, 
				0, 
				item.item_data_category.get(categoryIdx).item_data_list.size(),  
				new int[] { R.id.news_info_image, R.id.news_info_list_title,
				R.id.news_info_list_description, R.id.news_info_list_recommend,
				R.id.news_info_list_comment_num, R.id.news_info_list_click_num });
	}
	
	private void showListView(Item result, final int vid, final int itemLayout, int startPos, int count, int[] ids) {
		
		// A null result or a null entry list counts as no data and shows a short failure toast
		// instead of the list.
		boolean hasData = result != null && result.item_data_category.get(categoryIdx).item_data_list != null;
		if (!hasData) {
			Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
		} else {
			ListView v = (ListView) main.findViewById(vid);
			// The adapter gets the fragment's category index, so rows come from the category
			// chosen in the constructor.
			v.setAdapter(new MyListViewAdapter(result, startPos, count, itemLayout, ids, getActivity(), categoryIdx));
		}
	}
	
	private void showInfoList(){
		ArrayList<HashMap<String, Object>> newsInfoList = new ArrayList<HashMap<String, Object>>();
		for(int i=0; i<7; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("news_info_image", R.drawable.nwes_img);
			map.put("news_info_list_title", "南北车市值之和超越播音公司");
			map.put("news_info_list_recommend", R.drawable.news_rec_icon_rec);
			map.put("news_info_list_description", "经历连续三天涨停板后，市值已接近1400亿美元大关。");
			map.put("news_info_list_comment_num", "189");
			map.put("news_info_list_click_num", "68");
			newsInfoList.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), newsInfoList, 
				R.layout.news_item_info,
				new String[]{"news_info_image", "news_info_list_title",
						"news_info_list_recommend", "news_info_list_description",
						"news_info_list_comment_num", "news_info_list_click_num"},
				new int[]{R.id.news_info_image, R.id.news_info_list_title,
						R.id.news_info_list_recommend, R.id.news_info_list_description,
						R.id.news_info_list_comment_num, R.id.news_info_list_click_num});
		
		//为ListView适配器
		listView.setAdapter(adapter);

		// ListView的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
}
