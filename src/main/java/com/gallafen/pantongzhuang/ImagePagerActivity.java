/*
 * Full-screen pager over EnterpriseDetailActivity's static URL list, opening at the "position"
 * extra (0 when absent).
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.gallafen.pantongzhuang.view.PageViewUtil;

/**
 * 全屏查看企业资质图片：EnterpriseDetailActivity.imageUrls，从 "position" 那张开始
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		setContentView(pager);
		// The LinearLayout made here is never added to the view tree, so anything placed in it
		// stays off screen.
		new PageViewUtil(this, EnterpriseDetailActivity.imageUrls, pager, new LinearLayout(this), 3);
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
