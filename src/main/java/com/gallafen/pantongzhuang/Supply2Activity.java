/*
 * Shows a tabbed supply listing. It posts app_id from LeftMenuData to a URI taken from the intent,
 * or from the one last saved in preferences. The JSON reply is parsed into SupplyForAppData, and
 * three SupplyFragment tabs are built from the first three sorts, plus a ReleaseFragment tab.
 * broctName tracks the selected tab; the title-bar condition button opens SupplyConditionActvity,
 * and its result is rebroadcast under an action suffixed with that tab name. The public static
 * fields hold the latest reply and chosen condition and are reset in initView.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.fragment.ReleaseFragment;
import com.gallafen.pantongzhuang.fragment.SupplyFragment;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.SupplyForAppData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Supply2Activity extends FragmentActivity {
	private TextView back_tv, title_tv, condition_tv;
	private LeftMenuData leftMenuData;
	private ViewPager viewpager;
	PagerSlidingTabStrip tabs;

	private ArrayList<Fragment> fragmentList;
	/**
	 * Public static, replaced on each successful load, so it reflects only the most recent reply.
	 */
	public static SupplyForAppData supplyForAppData;
	public static List<SupplyForAppData.Category> category; // 条件

	private List<String> pagerTitle;
	/**
	 * -1 means no condition has been chosen; initView resets it, and onActivityResult sets it.
	 */
	public static int callBackId = -1;
	public static String category_str;
	private String uriPort;
	private String toUri;

	/**
	 * Receives the result of AsyncGotUtil.postAsyncStr; the progress dialog is dismissed first for
	 * every message, including unknown codes.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomProgress.disDia();
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "网络出错，数据加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				// A null or empty body and a reply without sorts both show the same toast and
				// leave the tabs unbuilt.
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					supplyForAppData = gson.fromJson(msg.obj.toString(),
							SupplyForAppData.class);
					if (supplyForAppData != null
							&& supplyForAppData.sorts != null
							&& supplyForAppData.sorts.size() > 0) {
						category = supplyForAppData.category; // 条件
						updateViewPager();
					} else {
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Automatic activity tracking is turned off; onResume and onPause report this activity
		// themselves.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_productsupply2);
		initTitleBar();
		initView();
	}

	/**
	 * 初始化title
	 */
	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		condition_tv = (TextView) findViewById(R.id.type_tv);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		}

		// Only the back text is hidden; the surrounding backRl area still finishes the activity
		// when tapped.
		back_tv.setVisibility(View.INVISIBLE);
		condition_tv.setText("条件");
		 RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		 // If getting the title colour fails, the error is ignored and the layout's own background
		 // is kept.
		 try {
		 rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		 } catch (Exception e) {
		 }
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
	}

	/**
	 * 友盟[onResume()]与[onPause()]的调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟[onResume()]与[onPause()]的调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// Statics are cleared so a condition picked in an earlier instance does not carry over.
		callBackId = -1;
		category_str = null;
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
		if (leftMenuData == null) {
			Toast.makeText(this, "数据初始化错误", Toast.LENGTH_SHORT).show();
		} else {
			uriPort = getIntent().getStringExtra("uriPort");

			SharedPreferences preferences = getSharedPreferences(
					"SupplyActivity", MODE_PRIVATE);
			// A URI from the intent is saved under the "SupplyActivity" preferences; without one
			// the saved value is used, and if none was saved the method stops before any listener
			// or request is set up.
			if (uriPort != null) {
				preferences.edit().putString("uriPort", uriPort).commit();
			} else {
				Toast.makeText(this, "uriPort 为空", Toast.LENGTH_SHORT).show();
				String temuri = preferences.getString("uriPort", null);
				if (temuri == null) {
					return;
				}
				uriPort = temuri;
			}

			toUri = uriPort;
			condition_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no categories, a null broctName means the tabs were never built, so
					// there is no data at all; otherwise data exists but offers no conditions.
					if (category == null || category.size() == 0) {
						if (broctName == null) {
							Toast.makeText(getApplicationContext(), "没有数据展示",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "没有条件数据获取",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent(Supply2Activity.this,
								SupplyConditionActvity.class);
						intent.putExtra("level", 1);
						intent.putExtra("uriPort", uriPort);
						// Request code 10; onActivityResult only checks for result code 200, not
						// the request code.
						startActivityForResult(intent, 10);
					}

				}
			});

			viewpager = (ViewPager) findViewById(R.id.viewPager);
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setIndicatorColor(Color.BLACK);
			// Set before any adapter exists; updateViewPager installs a fresh listener after
			// binding the pager.
			tabs.setOnPageChangeListener(new MyOnPageChangeListener());

			RequestParams params = new RequestParams();
			params.put("app_id", leftMenuData.app_id);
			// The reply arrives asynchronously at dataHandler, which builds the tabs.
			AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
		}
	}

	private void updateViewPager() {
		// The three fixed tabs need at least three sorts; for example, 2 sorts shows the mismatch
		// toast and builds no tabs. The handler has already ensured sorts is non-null and
		// non-empty.
		if (supplyForAppData.sorts != null && supplyForAppData.sorts.size() < 3) {
			Toast.makeText(getApplicationContext(), "服务器数据不匹配",
					Toast.LENGTH_SHORT).show();
		} else {
			fragmentList = new ArrayList<Fragment>();
			pagerTitle = new ArrayList<String>();

			// Each tab gets the URI, its sort id and a tag that matches the values onPageSelected
			// assigns to broctName.
			Bundle bundle0 = new Bundle();
			bundle0.putString("uriPort", uriPort);
			bundle0.putInt("sort_id", supplyForAppData.sorts.get(0).id);

			bundle0.putString("broct", "gongying");
			Fragment sf0 = SupplyFragment.getInstance(bundle0);
			fragmentList.add(sf0);
			pagerTitle.add(supplyForAppData.sorts.get(0).title);

			Bundle bundle1 = new Bundle();
			bundle1.putString("uriPort", uriPort);
			bundle1.putInt("sort_id", supplyForAppData.sorts.get(1).id);

			bundle1.putString("broct", "xuqiu");
			Fragment sf1 = SupplyFragment.getInstance(bundle1);
			fragmentList.add(sf1);
			pagerTitle.add(supplyForAppData.sorts.get(1).title);

			Bundle bundle2 = new Bundle();
			bundle2.putString("uriPort", uriPort);
			bundle2.putInt("sort_id", supplyForAppData.sorts.get(2).id);

			bundle2.putString("broct", "qiugou");
			Fragment sf2 = SupplyFragment.getInstance(bundle2);
			fragmentList.add(sf2);
			pagerTitle.add(supplyForAppData.sorts.get(2).title);

			Bundle reBundle = new Bundle();
			reBundle.putString("uriPort", uriPort);
			reBundle.putString("broct", "fabu");
			Fragment reFragment = ReleaseFragment.getInstance(reBundle);
			fragmentList.add(reFragment);
			pagerTitle.add("发布");

			// Matches tab 0, which is selected when the adapter is first set.
			broctName = "gongying";

			viewpager.setAdapter(new SupplyFragmentPagerAdapter(
					getSupportFragmentManager()));
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setViewPager(viewpager);
			tabs.setVisibility(View.VISIBLE);
			tabs.setOnPageChangeListener(new MyOnPageChangeListener());
			// Converts 13 dp to pixels before passing it as the tab text size.
			tabs.setTextSize(Const.dip2px(this, 13));
			tabs.setIndicatorColor(Color.parseColor("#33B5E5"));
		}
	}

	private String broctName = null;

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Index-to-tag mapping follows the order in which updateViewPager adds fragments; any
			// other index leaves broctName unchanged.
			switch (arg0) {
			case 0:
				broctName = "gongying";
				break;
			case 1:
				broctName = "xuqiu";
				break;
			case 2:
				broctName = "qiugou";
				break;
			case 3:
				broctName = "fabu";
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Returns fragments from the prebuilt fragmentList instead of creating them on demand.
	 */
	class SupplyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public SupplyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int p) {
			return fragmentList.get(p);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * Left empty, so the base class's page removal is not run when a page moves out of range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pagerTitle.get(position);
		}
	}

	// 从SupplyConditionActvity 回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with non-null data is handled; anything else leaves the stored
		// condition unchanged.
		if (resultCode == 200) {
			if (data != null) {
				callBackId = data.getIntExtra("id", -1);
				category_str = data.getStringExtra("category_str");
				System.out.println("category_id = " + callBackId);
				System.out.println("category_str = " + category_str);
				
				// The action is the current tab tag appended to "update_data"; for example, with
				// tab 1 selected it becomes "update_dataxuqiu".
				Intent intent = new Intent("update_data" + broctName);
				intent.putExtra("category_id", callBackId);
				intent.putExtra("category_str", category_str);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same fade transition as the title-bar back area.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
