/*
 * Shows a comment list for a news item, filled with three identical sample rows. onCreateView
 * inflates the layout once and keeps it in the view field. findViews then builds one map per row
 * and binds the maps to the list through a SimpleAdapter.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsCommentFragment extends Fragment {
	private View view = null;
	private Bundle bundle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept in this field, so later calls reuse the same view tree;
		// findViews still runs on every call and sets a fresh adapter.
		if (view == null) {

			view = inflater.inflate(R.layout.news_info_comment, null);
		}

		findViews(view);
		return view;
	}

	// 查找元件
	private void findViews(View view) {

		ListView listView = (ListView) view.findViewById(R.id.listview_news_item_info_content);

		ArrayList<HashMap<String, Object>> newsInfoList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("news_info_image", R.drawable.pop_icon_user);
			map.put("news_info_user_nickname", "机智的派大星");
			map.put("news_info_user_published_time", "3小时前");
			map.put("news_info_user_published_comment",
					"牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大");
			map.put("news_info_list_comment_supportnum", "1100");

			newsInfoList.add(map);
		}

		// SimpleAdapter pairs keys with view ids by position, so both arrays must stay in the same
		// order: the first key fills R.id.news_info_image with the drawable id, and the fifth
		// fills the support-count view with "1100".
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), newsInfoList, R.layout.news_item_info_comment,
				new String[] { "news_info_image", "news_info_user_nickname", "news_info_user_published_time",
						"news_info_user_published_comment", "news_info_list_comment_supportnum" },
				new int[] { R.id.news_info_image, R.id.news_info_user_nickname, R.id.news_info_user_published_time,
						R.id.news_info_user_published_comment, R.id.news_info_list_comment_supportnum });

		listView.setAdapter(adapter);

	}

}
