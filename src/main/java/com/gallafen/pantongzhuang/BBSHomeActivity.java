/*
 * A fragment showing four pages in a ViewPager, with four tab labels and a bottom line that slides
 * under the label of the selected page. Tapping a label selects its page by index. Selecting a
 * page, by tap or swipe, animates the line from the previous page's x position, held in currIndex,
 * to the new one and swaps the label colours. Only the first page gets a list, backed by
 * MyDataSource, whose rows open BBSReplyActivity with the row's values as extras. The back view
 * hands control to the hosting MainActivity.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallafen.pantongzhuang.adapter.BBSHomeAdapter;
import com.gallafen.pantongzhuang.util.MyDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BBSHomeActivity extends Fragment {
	protected static final String TAG = "BBSHomeActivity";
	private TextView tv_nav_bbs, tv_nav_hot, tv_nav_photo, tv_nav_my;
	private View main;
	private Resources resources;
	private ImageView iv_user_head, iv_icon;
	private TextView tv_user_name, tv_title, tv_big_title, tv_desc, tv_date;
	private ViewPager mViewPager;
	private ListView lv_bbs, lv_bbs_photo;
	private List<View> list;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private BBSHomeAdapter mBBSHomeAdapter;

	private int currIndex = 0;
    private int bottomLineWidth;
    private int offset = 0;
    private int position_one;
    private int position_two;
    private int position_three;
    private ImageView ivBottomLine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated first because every init step looks up its views through main.
		main = inflater.inflate(R.layout.activity_head, container, false);
		resources = getResources();
		init();
		initViewPager();
		initTextView();
		InitWidth();
		
		// The back view is optional in the layout. The cast requires the host activity to be a
		// MainActivity.
		View back = main.findViewById(R.id.back);
		if(back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) getActivity();
					activity.backToMain();
				}
			});
		}
		
		return main;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled. A null result intent is ignored; otherwise its
		// SCAN_RESULT extra is only logged.
		if (requestCode == 0) {
			if(data != null) {
				String res = data.getExtras().getString("SCAN_RESULT");
				Log.d(TAG, "scan result: " + res);
			}
		}
	}


	public void init() {
		iv_user_head = (ImageView) main.findViewById(R.id.iv_user_head);
		iv_icon = (ImageView) main.findViewById(R.id.iv_icon);
		tv_user_name = (TextView) main.findViewById(R.id.tv_user_name);
		tv_title = (TextView) main.findViewById(R.id.tv_title);
		tv_big_title = (TextView) main.findViewById(R.id.tv_big_title);
		tv_desc = (TextView) main.findViewById(R.id.tv_desc);
		tv_date = (TextView) main.findViewById(R.id.tv_date);
	}

	public void initTextView() {
		tv_nav_bbs = (TextView) main.findViewById(R.id.tv_nav_bbs);
		tv_nav_hot = (TextView) main.findViewById(R.id.tv_nav_hot);
		tv_nav_photo = (TextView) main.findViewById(R.id.tv_nav_photo);
		tv_nav_my = (TextView) main.findViewById(R.id.tv_nav_my);

		// Each index is a ViewPager position and matches the order the pages are added in
		// initViewPager.
		tv_nav_bbs.setOnClickListener(new MyOnClickListener(0));
		tv_nav_hot.setOnClickListener(new MyOnClickListener(1));
		tv_nav_photo.setOnClickListener(new MyOnClickListener(2));
		tv_nav_my.setOnClickListener(new MyOnClickListener(3));
	}


    /**
     * Splits the screen width into four equal tab slots and works out the line positions. For
     * example, with a 1080 px screen and a 60 px line, a slot is 270, offset is (270 - 60) / 2 =
     * 105, and positions are 270, 540 and 810. The width is read from the layout params, so it
     * must be a fixed size; wrap or match values come back as negative constants.
     */
    private void InitWidth(){
        ivBottomLine = (ImageView) main.findViewById(R.id.imageview);
        bottomLineWidth= ivBottomLine.getLayoutParams().width;
        Log.d(TAG, "cursor imageview width=" + bottomLineWidth);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // offset is the margin that centres the line inside the first slot.
        offset = (int) (((screenW / 4.0) - bottomLineWidth) / 2.0);
        Log.i("MainActivity", "offset=" + offset);
        position_one = (int) (screenW / 4.0);
        position_two = position_one * 2;
        position_three = position_one * 3;
    }
	
	private void initViewPager() {
		mViewPager = (ViewPager) main.findViewById(R.id.viewPager);
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// The order of the four pages fixes their positions 0 to 3, which the tab indices and the
		// switch in onPageSelected rely on.
		list = new ArrayList<View>();
		View view1 = mInflater.inflate(R.layout.activity_bbs, null);
		View view2 = mInflater.inflate(R.layout.activity_dynamic_state, null);
		View view3 = mInflater.inflate(R.layout.activity_bbs_photo, null);
		View view4 = mInflater.inflate(R.layout.activity_bbs_my, null);
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);

		lv_bbs = (ListView) view1.findViewById(R.id.lv_bbs);

		// Each key is bound to the view id at the same index in the array below, so the two arrays
		// must stay the same length and order.
		final String[] from = { "user_head", "user_name", "content", "icon",
				"title", "text", "date", "total", "comment" };
		adapter = new SimpleAdapter(getActivity(), MyDataSource.getData(),
				R.layout.activity_bbs_list_item, from, new int[] {
						R.id.iv_user_head, R.id.tv_user_name, R.id.tv_content,
						R.id.iv_icon, R.id.tv_title, R.id.tv_text,
						R.id.tv_date, R.id.tv_total, R.id.tv_comment });

		lv_bbs.setAdapter(adapter);

		lv_bbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parment, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						BBSReplyActivity.class);
				// Every key must be present in the row's map, since toString is called on each
				// value. user_head and icon must hold Integer values for these casts.
				Map<String, Object> map = (Map<String, Object>) lv_bbs
						.getItemAtPosition(position);
				intent.putExtra("user_head", (Integer) map.get("user_head"));
				intent.putExtra("icon", (Integer) map.get("icon"));
				intent.putExtra("user_name", map.get("user_name").toString());
				intent.putExtra("content", map.get("content").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("text", map.get("text").toString());
				intent.putExtra("date", map.get("date").toString());
				intent.putExtra("total", map.get("total").toString());
				intent.putExtra("comment", map.get("comment").toString());
				startActivity(intent);
			}
		});

		mViewPager.setAdapter(new BBSHomeAdapter(list));
		// The page is set before the listener is attached, so no selection callback fires here,
		// and currIndex starts at 0 to match.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Switches the pager to a fixed page index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
        private int index=0;
        public MyOnClickListener(int i){
            index=i;
        }
        @Override
		public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    };
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Each case builds an animation only for a currIndex other than its own position. The
            // code therefore depends on the pager calling this only when the page actually
            // changes.
            Animation animation = null;
            switch (position) {
                case 0:
                    if(currIndex == 1){
                        // TranslateAnimation x values are offsets from the line's layout position.
                        // Returning to page 0 from page 2 with a 270 px slot, for example, slides
                        // the line from 540 back to 0.
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        tv_nav_hot.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 2){
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        tv_nav_photo.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 3){
                        animation = new TranslateAnimation(position_three, 0, 0, 0);
                        tv_nav_my.setTextColor(resources.getColor(R.color.lightblack));
                    }
                    tv_nav_bbs.setTextColor(resources.getColor(R.color.black));
                    break;
                case 1:
                    if(currIndex == 0){
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tv_nav_bbs.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 2){
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        tv_nav_photo.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 3){
                        animation = new TranslateAnimation(position_three, position_one, 0, 0);
                        tv_nav_my.setTextColor(resources.getColor(R.color.lightblack));
                    }
                    tv_nav_hot.setTextColor(resources.getColor(R.color.black));
                    break;
                case 2:
                    if(currIndex == 0){
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                        tv_nav_bbs.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 1){
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        tv_nav_hot.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 3){
                        animation = new TranslateAnimation(position_three, position_two, 0, 0);
                        tv_nav_my.setTextColor(resources.getColor(R.color.lightblack));
                    }
                    tv_nav_photo.setTextColor(resources.getColor(R.color.black));
                    break;
                case 3:
                    if(currIndex == 0){
                        animation = new TranslateAnimation(offset, position_three, 0, 0);
                        tv_nav_bbs.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 1){
                        animation = new TranslateAnimation(position_one, position_three, 0, 0);
                        tv_nav_hot.setTextColor(resources.getColor(R.color.lightblack));
                    }else if(currIndex == 2){
                        animation = new TranslateAnimation(position_two, position_three, 0, 0);
                        tv_nav_photo.setTextColor(resources.getColor(R.color.lightblack));
                    }
                    tv_nav_my.setTextColor(resources.getColor(R.color.black));
                    break;
            }
            // currIndex is updated only after it has been used to pick the start point and the
            // label to dim.
            currIndex = position;
            // An animation does not move the view's layout, so fillAfter keeps the line drawn at
            // its end position until the next change.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
 
        /**
         * Scroll progress is not tracked, so the line moves only when a page is selected, not
         * while the user drags.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
 
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
