/*
 * Shows a market news list inside a scroll view, filled with seven identical sample rows.
 * onCreateView inflates a new layout on each call. findViews resets the scroll to the top, stores
 * the list in a field and calls showInfoList, which builds one map per row and binds the maps to
 * the list with a SimpleAdapter.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsMarketFragment extends Fragment {

	private ListView listView;
	private ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_news, null);
		findViews(view);
		return view;
	}

	// 查找元件
	private void findViews(View view) {

		scrollView = (ScrollView) view.findViewById(R.id.news_info_scrollView);
		// Resets the outer scroll to the top before the list is filled.
		scrollView.smoothScrollTo(0, 0);

		listView = (ListView) view.findViewById(R.id.news_info_listview);

		showInfoList();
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

		// The six keys and six ids pair by position: the two drawable ids fill the image and
		// recommend views, and the strings "189" and "68" fill the comment and click counts.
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

				
			}
		});
	}

}
