/*
 * Shows a news detail page whose hot-comment button opens NewsCommentActivity; back closes the
 * page.
 */
package com.gallafen.pantongzhuang.activity2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallafen.pantongzhuang.R;

public class NewsDetailActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent1 = getIntent();
		intent1.getStringExtra("news_info_list_title");
		
		setContentView(R.layout.news_info_detail);
		
		Button hotComment = (Button) findViewById(R.id.news_info_list_hotcomment);
		hotComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment list with an explicit class and no extras.
				Intent intent2 = new Intent();
				intent2.setClass(NewsDetailActivity.this, NewsCommentActivity.class);
				startActivity(intent2);					
			}
		});
	}
	
	public void back(View v) {
		this.finish();
	}
}
