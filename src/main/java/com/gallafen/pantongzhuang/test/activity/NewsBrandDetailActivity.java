/*
 * Shows the shared news detail layout for a brand item and wires its hot-comment button to open
 * NewsHomeCommentActivity with an Intent that carries no extras.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallafen.pantongzhuang.R;

/**
 * @FileName: com.gallafen.pantongzhuang.test.activity.NewsBrandDetailActivity.java
 * @Description: 品牌动态页面
 */
public class NewsBrandDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// 标题获取，暂不需要，此处先留着
		String recevied_title = intent.getStringExtra("news_info_list_title");

		// 设置布局
		setContentView(R.layout.news_info_detail);
		// Must run after setContentView, because before that findViewById finds no view and the
		// cast button would be null when the listener is set.
		Button commentbtnview = (Button) findViewById(R.id.news_info_list_hotcomment);

		commentbtnview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// 点击评论按钮，页面跳转，跳转到NewsHomeCommentActivity
				intent.setClass(NewsBrandDetailActivity.this,
						NewsHomeCommentActivity.class);
				startActivity(intent);
			}
		});
	}

	// 返回上一层
	public void back(View view) {
		this.finish();
	}
}
