/*
 * Forum screen with a bottom bar of four equal-width tabs, each tied to one fragment. onCreate
 * adds all four fragments once to the same container and hides every one but the first. A tab
 * click hides the current fragment and shows the chosen one in a single transaction, and moves the
 * selected state between tab views. pageIndex links the fragments array and the tabs list, which
 * share the same index order.
 */
package com.gallafen.pantongzhuang.activity2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.fragment.BBSHomeFragment;
import com.gallafen.pantongzhuang.fragment.BBSHotFragment;
import com.gallafen.pantongzhuang.fragment.BBSMineFragment;
import com.gallafen.pantongzhuang.fragment.BBSPhotoFragment;

import java.util.ArrayList;

/**
 * 论坛：底部4个标签（论坛/热门/图片/我的），每个标签一个Fragment（同NewsNaviFragmentActivity）
 */
public class BBSNaviFragmentActivity extends FragmentActivity {

	/**
	 * Index order matches titles and tabs: 0 home, 1 hot, 2 photos, 3 mine.
	 */
	private Fragment[] fragments = new Fragment[4];
	private FragmentManager fm;

	private String[] titles = new String[]{"论坛", "热门", "图片", "我的"};

	private int pageIndex = 0;
	private ArrayList<View> tabs = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments[0] = new BBSHomeFragment();
		fragments[1] = new BBSHotFragment();
		fragments[2] = new BBSPhotoFragment();
		fragments[3] = new BBSMineFragment();

		setContentView(R.layout.activity_news_home);
		fm = getSupportFragmentManager();
		FragmentTransaction tf = fm.beginTransaction();
		// Adding all four up front keeps each fragment alive while hidden, so switching tabs does
		// not recreate it.
		for (int i = 0; i < 4; i++) {
			tf.add(R.id.news_content_frame, fragments[i]);
			if (i != 0) {
				tf.hide(fragments[i]);
			}
		}
		tf.commit();

		LinearLayout navi_bar = (LinearLayout) findViewById(R.id.news_navi_bar);
		// Each tab gets a quarter of the screen width; e.g. 1080 px gives 270 px per tab.
		int tabWidth = getResources().getDisplayMetrics().widthPixels / 4;
		for (int i = 0; i < 4; i++) {
			View tabView = View.inflate(this, R.layout.bbs_tab_spec_view, null);
			((TextView) tabView.findViewById(R.id.bbs_navi_title)).setText(titles[i]);
			tabView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			navi_bar.addView(tabView);
			final int index = i;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the tab already shown does nothing.
					if (index != pageIndex) {
						tabs.get(pageIndex).setSelected(false);
						FragmentTransaction ft = fm.beginTransaction();
						ft.hide(fragments[pageIndex]);
						pageIndex = index;
						tabs.get(pageIndex).setSelected(true);
						ft.show(fragments[pageIndex]);
						ft.commit();
					}
				}
			});
			// tabs is filled in the same order as fragments, so tabs.get(i) and fragments[i]
			// belong together.
			tabs.add(tabView);
		}
		// Marks the first tab selected to match the only fragment left visible.
		tabs.get(pageIndex).setSelected(true);
	}
}
