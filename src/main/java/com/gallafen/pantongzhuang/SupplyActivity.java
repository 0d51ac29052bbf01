/*
 * Shows a four-page ViewPager of listings. On creation it resolves a request URI from the
 * launching Intent, falling back to the one last saved in SharedPreferences, and posts the app id
 * to it. When dataHandler receives JSON with at least three sorts, it builds three SupplyFragment
 * pages plus a ReleaseFragment page. Four title TextViews show a window of pagerTitle starting at
 * leftFirstPos, and an underline ImageView slides to the title that matches the current page.
 * Tapping the condition view opens SupplyConditionActvity for a result; the chosen category id and
 * name go into static fields and are broadcast under an action built from the current page's broct
 * name.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.fragment.ReleaseFragment;
import com.gallafen.pantongzhuang.fragment.SupplyFragment;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.SupplyForAppData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SupplyActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager viewpager;// 页卡内容
	private List<String> pagerTitle;// pager title

	/**
	 * X position in pixels the underline was last moved to; every TranslateAnimation starts here,
	 * so it must be updated each time the line moves.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex;// 当前页卡编号
	private int bmpW;// 横线图片宽度
	private int screenW;

	private ImageView image;// 动画图片
	private TextView tv_title0, tv_title1, tv_title2, tv_title3;
	private TextView refresh_tv;
	private TextView condition_tv;
	private ImageButton btTurnLeft, btTurnRight;
	/**
	 * Indices in pagerTitle of the first and last titles shown in the four title views; every
	 * change moves both together, so they always stay 3 apart.
	 */
	private int leftFirstPos = 0;
	private int rightFirstPos = 3;
	private int currentPagerPos = 0;
	/**
	 * Index among the four title views (0-3) that _beginAnimation moves the underline to.
	 */
	private int tempPos = 0;

	private List<TextView> tvls = new ArrayList<TextView>();
	private int linePosOnTitle = 0;

	/**
	 * Static so other activities can read it; replaced each time a successful response with sorts
	 * is parsed.
	 */
	public static List<SupplyForAppData.Category> category;// 所有分类

	private ArrayList<Fragment> fragmentList;// fragment 实例 list
	private LeftMenuData leftMenuData;

	public static SupplyForAppData supplyForAppData;
	/**
	 * 获得的分类的名字
	 */
	public static String category_str;
	/**
	 * 获得的分类的id
	 */
	public static int callBackId = -1;
	/**
	 * 菜单样式
	 */
	public static int menu_style;

	private String uriPort;
	private String toUri;
	private String broctName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productsupply);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Receives the result of the post made by initView or the refresh view, and hides the progress
	 * dialog first for every message. A success with non-empty JSON is parsed into
	 * supplyForAppData. A non-empty sorts list builds the pages; otherwise refresh_tv is shown so
	 * the user can tap to retry.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			CustomProgress.disDia();
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				Gson gson = new Gson();
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					supplyForAppData = gson.fromJson(msg.obj.toString(), SupplyForAppData.class);
					if (null != supplyForAppData && null != supplyForAppData.sorts && supplyForAppData.sorts.size() > 0) {
						category = supplyForAppData.category;
						refresh_tv.setVisibility(View.GONE);
						updateViewPager();
					} else {
						refresh_tv.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "没有相关数据，点击重试", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "没有数据展示", Toast.LENGTH_SHORT).show();
				}

				break;

			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "网络出错，数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void initView() {
		menu_style = getIntent().getIntExtra("menu_style", -1);
		// Clears the static selection left by an earlier instance, since static fields outlive the
		// activity.
		callBackId = -1;
		category_str = null;
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.titlebar);
		try {
		rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));}catch(Exception e){}
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
		// Without the left menu data there is no app_id to send, so setup stops here and the views
		// below get no listeners.
		if (leftMenuData == null) {
			Toast.makeText(this, "数据初始化错误", Toast.LENGTH_SHORT).show();
			return;
		}

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}

		uriPort = getIntent().getStringExtra("uriPort");
		SharedPreferences preferences = getSharedPreferences("SupplyActivity", MODE_PRIVATE);
		// A uriPort from the Intent is saved so that a later launch without one can reuse it; if
		// neither source has one, setup stops before any request is made.
		if (uriPort != null) {
			preferences.edit().putString("uriPort", uriPort).commit();
		} else {
			Toast.makeText(this, "uriPort 为空", Toast.LENGTH_SHORT).show();
			String temuri = preferences.getString("uriPort", null);
			if (temuri == null) {
				return;
			} else {
				uriPort = temuri;
			}
		}
		toUri = uriPort ;
		// Four placeholders let setTitleViewBtlfp read indices 0-3 before the data arrives;
		// updateViewPager overwrites them with set().
		pagerTitle = new ArrayList<String>();
		pagerTitle.add("");
		pagerTitle.add("");
		pagerTitle.add("");
		pagerTitle.add("");
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		// Retries with the same URI and app_id as the first request; dataHandler hides refresh_tv
		// again or shows it if the data is still empty.
		refresh_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh_tv.setVisibility(View.GONE);
				CustomProgress.show(SupplyActivity.this, "正在加载数据...", false, null);
				RequestParams params = new RequestParams();
				params.put("app_id", leftMenuData.app_id);
				AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
			}
		});
		tv_title0 = (TextView) findViewById(R.id.tv_title0);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_title3 = (TextView) findViewById(R.id.tv_title3);
		tvls.add(tv_title0);
		tvls.add(tv_title1);
		tvls.add(tv_title2);
		tvls.add(tv_title3);
		condition_tv = (TextView) findViewById(R.id.condition_tv);
		condition_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == category || category.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有条件数据获取", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SupplyActivity.this, SupplyConditionActvity.class);
				intent.putExtra("level", 1);
				intent.putExtra("uriPort", uriPort);
				// The result comes back to onActivityResult, which checks only the result code,
				// not this request code 10.
				startActivityForResult(intent, 10);
			}
		});
		viewpager = (ViewPager) findViewById(R.id.t_news_viewpager);
		image = (ImageView) findViewById(R.id.iv);

		// Fills the four title views with the blank placeholders for now.
		setTitleViewBtlfp(0);

		fragmentList = new ArrayList<Fragment>();
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		CustomProgress.show(this, "正在加载数据...", true, null);
		RequestParams params = new RequestParams();
		params.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
	}

	private void updateViewPager() {
		// Pages 0-2 read sorts 0-2, so fewer than three entries would overflow get(); dataHandler
		// has already rejected a null or empty list.
		if (null != supplyForAppData.sorts && supplyForAppData.sorts.size() < 3) {
			Toast.makeText(getApplicationContext(), "数据获取数目出错", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each sort page gets uriPort, its sort id and a broct name; onPageSelected uses the same
		// names to build the broadcast action.
		Bundle bundle = new Bundle();
		bundle.putString("uriPort", uriPort);
		bundle.putInt("sort_id", supplyForAppData.sorts.get(0).id);
		bundle.putString("broct", "gongying");
		Fragment sf = SupplyFragment.getInstance(bundle);
		fragmentList.add(sf);
		pagerTitle.set(0, (supplyForAppData.sorts.get(0).title));

		Bundle bundle1 = new Bundle();
		bundle1.putString("uriPort", uriPort);
		bundle1.putInt("sort_id", supplyForAppData.sorts.get(1).id);
		bundle1.putString("broct", "xuqiu");
		Fragment sf1 = SupplyFragment.getInstance(bundle1);
		fragmentList.add(sf1);
		pagerTitle.set(1, (supplyForAppData.sorts.get(1).title));

		Bundle bundle2 = new Bundle();
		bundle2.putString("uriPort", uriPort);
		bundle2.putInt("sort_id", supplyForAppData.sorts.get(2).id);
		bundle2.putString("broct", "qiugou");
		Fragment sf2 = SupplyFragment.getInstance(bundle2);
		fragmentList.add(sf2);
		pagerTitle.set(2, (supplyForAppData.sorts.get(2).title));

		Bundle reBundle = new Bundle();
		reBundle.putString("uriPort", uriPort);
		reBundle.putString("broct", "fabu");
		Fragment reFragment = ReleaseFragment.getInstance(reBundle);
		fragmentList.add(reFragment);
		pagerTitle.set(3, ("发布"));
		// The page-change listener is attached only below, so the name for page 0 is set here
		// directly.
		broctName = "gongying";
		// 为viewpager 设置适配器，动态加载对应的Fragment
		viewpager.setAdapter(new SupplyFragmentPagerAdapter(getSupportFragmentManager()));
		// 设置当前页面
		viewpager.setCurrentItem(0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels; each of the four titles is treated as a quarter of it when
		// placing the underline.
		screenW = dm.widthPixels;

		findViewById(R.id.linell).setVisibility(View.VISIBLE);
		// Now that pagerTitle holds real titles, shows them in the four views.
		setTitleViewBtlfp(0);

		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		tv_title0.setOnClickListener(this);
		tv_title1.setOnClickListener(this);
		tv_title2.setOnClickListener(this);
		tv_title3.setOnClickListener(this);
	}

	/**
	 * 获取到关闭返回参数的分类id和分类name
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with data is handled. The action is "update_data" plus the current
		// broct name, so on page 1 it is "update_dataxuqiu", which reaches only the page shown
		// now.
		if (resultCode == 200 && data != null) {
			callBackId = data.getIntExtra("id", -1);
			category_str = data.getStringExtra("category_str");
			System.out.println("category_id = " + callBackId);
			System.out.println("category_str = " + category_str);
			Intent intent = new Intent("update_data" + broctName);
			intent.putExtra("category_id", callBackId);
			intent.putExtra("category_str", category_str);
			sendBroadcast(intent);
		}
	}

	/**
	 * @Des 图层切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 当前页对应的广播名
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
			}
			currentPagerPos = arg0;
			linePosOnTitle = currentPagerPos;
			// 顶部四个tv文字的切换
			// 当前页在最右侧时，且右侧还有滑动空间时 viewpage改变，title文字一起改变
			if (rightFirstPos < currentPagerPos) {
				rightFirstPos = (rightFirstPos + 1);
				leftFirstPos = (leftFirstPos + 1);
				setTitleViewBtlfp(leftFirstPos);
			}
			// 在左侧，左侧还有滑动空间
			else if (leftFirstPos > currentPagerPos) {
				leftFirstPos = (leftFirstPos - 1);
				rightFirstPos = (rightFirstPos - 1);
				setTitleViewBtlfp(leftFirstPos);

			}
			// Matches by text, so if two titles are equal the last matching view receives the
			// underline.
			for (int i = 0; i < tvls.size(); i++) {
				if (tvls.get(i).getText().toString().equals(pagerTitle.get(currentPagerPos))) {
					tempPos = i;
					_beginAnimation(200);
				}
			}
		}
	}

	// 顶部title的onclick 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRl:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.tv_title0:
			System.out.println("tv_title0");
			// Moves the underline before switching pages; onPageSelected then finds the same view,
			// and its _beginAnimation call sees offset unchanged and does nothing.
			tempPos = 0;
			_beginAnimation(200);
			setPager(tv_title0.getText().toString());
			break;
		case R.id.tv_title1:
			System.out.println("tv_title1");
			tempPos = 1;
			_beginAnimation(200);
			setPager(tv_title1.getText().toString());
			break;
		case R.id.tv_title2:
			System.out.println("tv_title2");
			tempPos = 2;
			_beginAnimation(200);
			setPager(tv_title2.getText().toString());
			break;
		case R.id.tv_title3:
			System.out.println("tv_title3");
			tempPos = 3;
			_beginAnimation(200);
			setPager(tv_title3.getText().toString());
			break;
		case R.id.turnLeftBt:
			System.out.println("turnLeftBt");
			// 在最左侧不监听
			if (leftFirstPos <= 0) {
				break;
			}
			leftFirstPos -= 1;
			rightFirstPos -= 1;
			setTitleViewBtlfp(leftFirstPos);
			showLine();

			break;
		case R.id.turnRightBt:
			System.out.println("turnRightBt");
			// 在最右侧不监听
			if (rightFirstPos >= fragmentList.size() - 1) {
				break;
			}
			leftFirstPos += 1;
			rightFirstPos += 1;
			setTitleViewBtlfp(leftFirstPos);
			showLine();
			break;
		}
	}

	// 判断点击tv 后要切换的页面pos
	private void setPager(String title) {
		// Selects every page whose title matches, so the last match wins; a title with no match
		// leaves the pager where it is.
		for (int i = 0; i < pagerTitle.size(); i++) {
			if (title.equals(pagerTitle.get(i))) {
				viewpager.setCurrentItem(i);
			}
		}
	}

	public void _beginAnimation(int time) {
		image.setVisibility(View.VISIBLE);
		// On a 1080-pixel-wide screen, tempPos 2 gives 1080 * 2 / 4 = 540.
		int newOffSet = screenW * tempPos / 4; // 每个标题占屏幕宽度的四分之一
		if (offset != newOffSet) {
			Animation animation = new TranslateAnimation(offset, newOffSet, 0, 0);
			offset = newOffSet;
			// The view itself does not move, so fill-after keeps the image drawn at the end
			// position, and offset records that point as the start of the next animation.
			animation.setFillAfter(true);
			animation.setDuration(time);
			image.startAnimation(animation);
		}
	}

	// 如果当前子菜单在当前标题内容显示区域内，显示分割线
	public void showLine() {
		System.out.println("linePosOnTitle = " + linePosOnTitle + ";viewpager.getCurrentItem() = "
		+ "," + viewpager.getCurrentItem());
		System.out.println("title = " + pagerTitle.get(viewpager.getCurrentItem()) + ";");
		System.out.println("leftFirstPos = " + leftFirstPos);
		// The underline stays hidden when the current page's title is not among the four visible
		// titles; otherwise it jumps there with a zero-length animation.
		image.setVisibility(View.GONE);
		System.out.println("imagemage");
		String title = pagerTitle.get(viewpager.getCurrentItem());
		for (int i = 0; i < tvls.size(); i++) {
			System.out.println("tvls.get(i).getText().toString() = " + tvls.get(i).getText().toString());
			if (title.equals(tvls.get(i).getText().toString())) {
				image.setVisibility(View.VISIBLE);
				int newOffSet = screenW * i / 4; // 每个标题占屏幕宽度的四分之一
				Animation animation = new TranslateAnimation(offset, newOffSet, 0, 0);
				offset = newOffSet;
				animation.setFillAfter(true);
				animation.setDuration(0);
				image.startAnimation(animation);
				break;
			}
		}
	}

	private void setTitleViewBtlfp(int leftfp) {
		System.out.println("linePosOnTitle = " + linePosOnTitle);
		for (int i = 0; i < tvls.size(); i++) {

			// Reads pagerTitle[leftfp + i] for i 0-3; with the four entries pagerTitle holds, only
			// leftfp 0 stays in range.
			tvls.get(i).setText(pagerTitle.get(leftfp + i));

		}
	}

	/**
	 * Serves pages straight from fragmentList, so its order decides page order.
	 */
	class SupplyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public SupplyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		/**
		 * The superclass call is left out, so FragmentStatePagerAdapter neither removes the
		 * fragment nor saves its state here.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 页面不销毁，保留已创建的fragment
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same fade transition as the back title area.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
