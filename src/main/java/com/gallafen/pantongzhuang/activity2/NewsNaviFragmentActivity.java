/*
 * Hosts four fragments in one frame with a row of four tabs, showing only one fragment at a time.
 * pageIndex and tabs are shared by the tab click listener and onKeyDown; both hide the current
 * fragment, move pageIndex, update tab selection and show the new fragment in a single
 * transaction.
 */
package com.gallafen.pantongzhuang.activity2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.fragment.NewsMarketFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsDynamicFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsHomeFragment;
import com.gallafen.pantongzhuang.util.BBSBrandFragment;

import java.util.ArrayList;

public class NewsNaviFragmentActivity extends FragmentActivity  {
	
	/**
	 * Index i of this array is the page shown by tab i and is labelled by titles[i].
	 */
	public Fragment[] fragments = new Fragment[4];
	private FragmentManager fm = null;
	
	private String[] titles = new String[]{"资讯",
										   "品牌",
										   "动态",
										   "行情"};
	
	/**
	 * Index of the visible fragment and the selected tab; 0 matches the only fragment left
	 * unhidden in onCreate.
	 */
	private int pageIndex = 0;
	/**
	 * Tab views in index order, filled in the same loop that creates them.
	 */
	private ArrayList<View> tabs = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 新建fragments
		fragments[0] = new NewsHomeFragment();
		fragments[1] = new BBSBrandFragment();
		fragments[2] = new NewsDynamicFragment();
		fragments[3] = new NewsMarketFragment();
 
		// 添加activity的布局
		setContentView(R.layout.activity_news_home);
		// 将4个fragment添加到news_content_frame中
		fm = super.getSupportFragmentManager();
		FragmentTransaction tf = fm.beginTransaction();
		// 重建时先移除系统恢复的旧fragment
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				if (f != null) {
					tf.remove(f);
				}
			}
		}
		// All four fragments stay added to the same container, and switching pages only toggles
		// hide and show.
		tf.add(R.id.news_content_frame, fragments[0]);
		tf.add(R.id.news_content_frame, fragments[1]);
		tf.add(R.id.news_content_frame, fragments[2]);
		tf.add(R.id.news_content_frame, fragments[3]);
		// 除了第一项外，都hide掉
		tf.hide(fragments[1]);
		tf.hide(fragments[2]);
		tf.hide(fragments[3]);
		tf.commit();
		
		LinearLayout navi_bar = (LinearLayout) findViewById(R.id.news_navi_bar);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Each tab gets a quarter of the display width in pixels; for example, a 1080-pixel screen
		// gives 270 per tab.
		int tabWidth = screenWidth/4;
		for(int i =0;i<4;i++)
		{
			View tabView = View.inflate(getBaseContext(), R.layout.bbs_tab_spec_view, null);
			TextView lable = (TextView) tabView.findViewById(R.id.bbs_navi_title);
			lable.setText(titles[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			tabView.setLayoutParams(params);
			navi_bar.addView(tabView);
			// the tab's id doubles as its page index
			tabView.setId(i);
			tabView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// A click on the already selected tab does nothing. Otherwise the tab's id
					// becomes the new pageIndex between deselecting the old tab and selecting the
					// new one.
					if(id!=pageIndex)
					{
						tabs.get(pageIndex).setSelected(false);
						FragmentTransaction ft = fm.beginTransaction();
						ft.hide(fragments[pageIndex]);
						pageIndex = id;
						tabs.get(pageIndex).setSelected(true);
						ft.show(fragments[pageIndex]);
						ft.commit();
					}
				}
			});
			
			// The listener reads tabs only when a tab is clicked, so by then all four tabs have
			// been added.
			tabs.add(tabView);
		}
		// Marks the first tab selected to match the visible first fragment.
		tabs.get(pageIndex).setSelected(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves through the default handling unless the fourth fragment is showing. In
			// that case it switches to the first tab and consumes the key by returning true.
			if (fragments[3].isHidden()) {
				return super.onKeyDown(keyCode, event);
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(fragments[3]);
				// pageIndex is 3 here because only the visible fragment's index is tracked, so
				// this deselects the fourth tab.
				tabs.get(pageIndex).setSelected(false);
				pageIndex = 0;
				tabs.get(pageIndex).setSelected(true);
				ft.show(fragments[pageIndex]);
				ft.commit();
				return true;
			}
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}	
	public void back(View v) {
		this.finish();
	}
}
