/*
 * Keeps the parent's pager setup and then installs an ImagePagerAdapter that adds a click handler
 * to each page view the parent adapter creates.
 */
package com.gallafen.pantongzhuang.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallafen.pantongzhuang.UITemplateNew2MainFragment;
import com.gallafen.pantongzhuang.WebViewActivity;

import java.util.List;

/**
 * 首页广告轮播：同PageViewUtil，点击图片时打开对应的广告链接（UITemplateNew2MainFragment.imgLinks）
 */
public class PageViewNewUtil extends PageViewUtil {

	public PageViewNewUtil(final Context context, List<String> images, ViewPager viewPager, LinearLayout dotLayout, int mode) {
		super(context, images, viewPager, dotLayout, mode);
		// Set after super, so this adapter replaces any the parent constructor set.
		viewPager.setAdapter(new ImagePagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View view = (View) super.instantiateItem(container, position);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WebViewActivity.class);
						// position indexes the static imgLinks list, which must therefore line up
						// with images; e.g. tapping page 2 opens imgLinks.get(2).
						intent.putExtra("link", UITemplateNew2MainFragment.imgLinks.get(position));
						context.startActivity(intent);
					}
				});
				return view;
			}
		});
	}
}
