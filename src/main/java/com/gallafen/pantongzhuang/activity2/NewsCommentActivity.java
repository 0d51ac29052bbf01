/*
 * Shows a comment list of three identical placeholder rows, each with an avatar, nickname, time,
 * comment text and support count. back closes the screen.
 */
package com.gallafen.pantongzhuang.activity2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsCommentActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		setContentView(R.layout.news_info_comment);
		
		ListView listView = (ListView) findViewById(R.id.listview_news_item_info_content);
		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>(); 
		// All three rows share the same values, so the list shows one comment repeated.
		for(int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("news_info_image", R.drawable.pop_icon_user);
			map.put("news_info_user_nickname", "机智的派大星");
			map.put("news_info_user_published_time", "3小时前");
			map.put("news_info_user_published_comment", "牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大");
			map.put("news_info_list_comment_supportnum", "1100");
			imageList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
												  imageList, R.layout.news_item_info_comment,
												  new String[]{"news_info_image", "news_info_user_nickname", "news_info_user_published_time",
															   "news_info_user_published_comment", "news_info_list_comment_supportnum"},
												  new int[]{R.id.news_info_image, R.id.news_info_user_nickname, R.id.news_info_user_published_time,
														  	R.id.news_info_user_published_comment, R.id.news_info_list_comment_supportnum});
		listView.setAdapter(adapter);
	}
	/**
	 * The public void method with a single View parameter matches the signature an android:onClick
	 * layout attribute needs to call it.
	 */
	public void back(View v) {
		this.finish();
	}
}
