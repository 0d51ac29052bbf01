/*
 * Builds a news list screen. onCreateView inflates the list layout, findViews looks up the
 * ListView, and showView fills it with seven identical records through a SimpleAdapter. Each
 * record is a map whose keys are tied, by position in the from and to arrays, to view ids in the
 * row layout.
 */
package com.gallafen.pantongzhuang.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsBrandFragment extends Fragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the root element's layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.bbs_frag_list, null);
		findViews(view);
		return view;
	}

	private void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.bbs_list);
		// showView runs only after listView has been assigned, because it sets the adapter on that
		// field.
		showView();
	}

	private void showView() {
		ArrayList<HashMap<String, Object>> bbsList = new ArrayList<HashMap<String, Object>>();
		// Every pass puts the same values into a new map, so the list shows seven equal rows.
		for (int i = 0; i < 7; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("user_img", R.drawable.pop_icon_user);
			map.put("user_name_tv", "机智的派大星");
			map.put("transmit", "机转发条新闻给大家看看");
			map.put("bbs_news_info_image", R.drawable.nwes_img);
			map.put("bbs_news_info_list_title", "南北车市值之和超越播音公司");
			map.put("bbs_news_info_list_description", "经历连续三天涨停板后，市值已接近1400亿美元大关。");
			map.put("time", "3小时前");
			map.put("bbs_news_info_list_click_num", "68");
			map.put("bbs_news_info_list_comment_supportnum", "1100");
			bbsList.add(map);
		}

		// Keys and view ids are paired by index, so the key at position 3 fills the view at
		// position 3. Both arrays must keep the same order and length. The integer drawable ids
		// feed image views and the strings feed text views.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), bbsList,
				R.layout.bbs_item_list,
				new String[] { "user_img", "user_name_tv", "transmit",
						"bbs_news_info_image", // 图像资源的ID
						"bbs_news_info_list_title", "bbs_news_info_list_description",
						"time", "bbs_news_info_list_click_num",
						"bbs_news_info_list_comment_supportnum" },
				new int[] { R.id.user_img, R.id.user_name_tv, R.id.transmit,
						R.id.bbs_news_info_image,
						R.id.bbs_news_info_list_title, R.id.bbs_news_info_list_description,
						R.id.time, R.id.bbs_news_info_list_click_num,
						R.id.bbs_news_info_list_comment_supportnum });

		listView.setAdapter(adapter);
		// The listener body is empty, so tapping a row does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public  void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}

}
