/*
 * Populates the comment list of news_info_comment with three sample rows and binds them through a
 * SimpleAdapter. Every row repeats the same avatar, nickname, time, text and support count, mapped
 * key by key onto news_item_info_comment.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @FileName: com.gallafen.pantongzhuang.test.activity.NewsHomeCommentActivity.java
 * @Description: 首页评论展示页面
 */
public class NewsHomeCommentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取Intent
		Intent intent = getIntent();

		// 设置布局
		setContentView(R.layout.news_info_comment);
		// Depends on news_info_comment being inflated just above; without it this is null and
		// setAdapter at the end would throw.
		ListView listview = (ListView) findViewById(R.id.listview_news_item_info_content);

		// 创建新数组，以备填充
		ArrayList<HashMap<String, Object>> newsinfolist = new ArrayList<HashMap<String, Object>>();
		// Three passes build three equal maps, so the list shows three matching entries.
		for (int i = 0; i < 3; i++) {
			// 表述条目的HashMap
			HashMap<String, Object> map = new HashMap<String, Object>();

			// 为map添加数据
			map.put("news_info_image", R.drawable.pop_icon_user);
			map.put("news_info_user_nickname", "机智的派大星");
			map.put("news_info_user_published_time", "3小时前");
			map.put("news_info_user_published_comment",
					"牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大牛皮吹的好大");

			// 此处演示时用硬编码写入数据
			map.put("news_info_list_comment_supportnum", "1100");

			// 把map加入list，即把该条目加入列表
			newsinfolist.add(map);
		}
		// 创建simpleAdapter
		SimpleAdapter simpleadapter = new SimpleAdapter(
				getApplicationContext(), newsinfolist,
				R.layout.news_item_info_comment, new String[] {
						"news_info_image", "news_info_user_nickname",
						"news_info_user_published_time",
						"news_info_user_published_comment",
						"news_info_list_comment_supportnum" }, new int[] {
						R.id.news_info_image, R.id.news_info_user_nickname,
						R.id.news_info_user_published_time,
						R.id.news_info_user_published_comment,
						R.id.news_info_list_comment_supportnum });
		// 把适配器加到列表视图里面去
		listview.setAdapter(simpleadapter);
	}

	// 返回上一层
	public void back(View view) {
		// Ends this screen so the detail page that opened it is shown again.
		this.finish();
	}
}
