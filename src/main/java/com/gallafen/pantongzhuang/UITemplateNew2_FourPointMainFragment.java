/*
 * Shows a home screen with a title bar, a grid of at most four buttons and an auto-advancing ad
 * carousel. onCreateView reads the cached left-menu data and, when it is present, posts its app_id
 * to the first menu entry's port. dataHandler parses the JSON reply into hpBean. It then signals
 * handler, which fills the grid and builds the carousel, and trunHandler keeps the pager moving.
 * The raw reply is also written to a local file, with the write result kept in shared preferences,
 * and grid taps hand hpBean and the tapped position to NewMainActivity.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.HomePageModel;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UITemplateNew2_FourPointMainFragment extends Fragment {

	private View main;
	private GridView mGridView;
	private FourPointGridAdapter fourPointGridAdapter;
	private LeftMenuData leftMenuData;
	protected HomePageBean hpBean;
	protected HomePageModel hpModel;
	private LinearLayout mydot_layout;
	private ViewPager myViewPager;
	private int imgADCount;
	private DisplayImageOptions options = Const.options();
	private boolean isUseCache = false;
	protected ImageLoader imgLoader = ImageLoader.getInstance();
	/**
	 * Drives the carousel: message 1 moves the pager one page forward and queues the next message
	 * 3000 ms later, so once started the loop repeats until onDestroyView clears the queue.
	 */
	private Handler trunHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
				trunHandler.sendEmptyMessageDelayed(1, 3000);
			}

		}
	};
	/**
	 * Ad link targets in the same order as the carousel images; rebuilt on each initShowViewpager
	 * call.
	 */
	private List<String> imgLinks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.activity_newmain_fourpoint, container,
				false);
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		Log.e("four leftMenu", String.valueOf(leftMenuData));
		// Without menu data there is no title or request port, so the fragment sends the user to
		// the splash screen and finishes the host activity instead of building the view.
		if (leftMenuData == null) {
			Toast.makeText(getActivity(),
					"UITemplateNewMainFragment-->本地数据获取出错",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), NewSplash3Activity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			// Order matters: initView creates the grid and the adapter that setListener and the
			// later reply handling use.
			initView(main);
			setListener();
			loadData();
		}
		return main;
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Marks the start of the "MainScreen" page for analytics, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending carousel messages so the auto-advance loop stops with the view.
		trunHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		// The adapter's getItemId returns the position, so id is the tapped cell's index into
		// hpBean.data.button; the host must be a NewMainActivity or the cast throws.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				((NewMainActivity) getActivity()).initNewMainFaceTemplate(hpBean,
						(int) id, null);
			}
		});
	}

	private void initView(View mainView) {
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			// Errors from reading the title color are swallowed, leaving the layout's own title
			// bar color.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}
		TextView hometitle_tv = (TextView) main.findViewById(R.id.title);
		// A null title is shown as the text "null" because of the appended "".
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");

		mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		fourPointGridAdapter = new FourPointGridAdapter();
		// Starts with an empty list so getCount works before the reply arrives.
		fourPointGridAdapter.setData(new ArrayList<HomePageModel>());
		mGridView.setAdapter(fourPointGridAdapter);
	}

	/**
	 * Expects hpBean to be non-null, as it is when handler calls it; with no buttons it returns
	 * early and the grid keeps what it showed before.
	 */
	public void initFourPoint() {
		if (hpBean.data == null || hpBean.data.button == null
				|| hpBean.data.button.size() <= 0)
			return;
		fourPointGridAdapter.setData(hpBean.data.button);

		fourPointGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Records whether the last home-page JSON write succeeded, in the private preferences file
	 * "hpBeanWriteState" under key "writeState"; commit writes synchronously and its result is
	 * ignored.
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"hpBeanWriteState", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("writeState", wirteSuce);
		editor.commit();
	}

	/**
	 * 更新轮播块数和下面小圈圈
	 *
	 * @param imgADCount
	 */
	private void updateIntroAndDot(int imgADCount) {
		// Maps the endless pager index back to an ad: item 7 with 3 ads gives 1, so only the
		// second dot stays enabled.
		int currentPage = myViewPager.getCurrentItem() % imgADCount;
		for (int i = 0; i < mydot_layout.getChildCount(); i++) {
			mydot_layout.getChildAt(i).setEnabled(i == currentPage);
		}
	}

	/**
	 * this method is for initing data and pager
	 */
	protected void initShowViewpager(HomePageBean pData) {
		mydot_layout = (LinearLayout) main.findViewById(R.id.mydot_layout);
		myViewPager = (ViewPager) main.findViewById(R.id.myViewPager);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				updateIntroAndDot(imgADCount);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		imgLinks = new ArrayList<String>();
		// With no ads the pager gets no adapter, no dots are added and the auto-advance loop is
		// not started.
		if (pData == null || pData.data == null || pData.data.ad == null
				|| pData.data.ad.size() == 0) {
			Log.e("MyLog", "首页没有广告数据");
		} else {
			imgADCount = pData.data.ad.size();
			List<String> imageUrl = new ArrayList<String>();
			for (int i = 0; i < imgADCount; i++) {
				imageUrl.add(pData.data.ad.get(i).image);
				imgLinks.add(pData.data.ad.get(i).link);
			}
			// 构建适配器并且装入viewpager
			myViewPager.setAdapter(new ImagePagerAdapter(imageUrl, imgLinks));

			// 初始化轮播块下面的小圆点
			initDots(imageUrl);
			// The first advance comes after 1000 ms; trunHandler then repeats every 3000 ms.
			trunHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * 初始化轮播块下面的小圆点
	 */
	private void initDots(List<String> imageUrl) {
		for (int i = 0; i < imageUrl.size(); i++) {
			View view = new View(getActivity());
			// Each dot is 8 by 8 pixels, and every dot after the first gets an 8-pixel left
			// margin, so three ads give a row 40 pixels wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);

			if (i != 0)
				lp.leftMargin = 8;

			view.setLayoutParams(lp);
			view.setBackgroundResource(R.drawable.selector_dot);// 点的样式
			mydot_layout.addView(view);// 把小点添加到线性布局容器
		}
	}

	/**
	 * Message 1 is sent once the reply parses; it refreshes the grid and then builds the carousel
	 * from the same hpBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					initFourPoint();
					initShowViewpager(hpBean);
					break;
				default:
					break;
			}
		}

		;
	};

	class FourPointGridAdapter extends BaseAdapter {

		public List<HomePageModel> hpModeList;

		public void setData(List<HomePageModel> hpModeList) {
			this.hpModeList = hpModeList;
			System.out.println("继续设置。。。。。");
		}

		@Override
		public int getCount() {
			// Caps the grid at four cells: six buttons show the first four, and three buttons show
			// all three.
			return hpModeList.size() < 4 ? hpModeList.size() : 4;
		}

		@Override
		public Object getItem(int position) {

			return hpModeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id that the click listener passes on.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_gv_fourmain, null);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.buttonImg);
			ToolUtil.displayImg(hpModeList.get(position).image, imageView);
			((TextView) convertView.findViewById(R.id.tv_infoName)).setText(hpModeList.get(position).title);
			return convertView;
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<String> imageUrl;
		private List<String> imgLinks;

		public ImagePagerAdapter(List<String> imageUrl, List<String> imgLinks) {
			this.imageUrl = imageUrl;
			this.imgLinks = imgLinks;
		}

		@Override
		public int getCount() {
			// Reports a practically endless page count so the carousel can keep advancing; each
			// position is folded onto an ad with position % imageUrl.size().
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 初始化广告轮播块
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageview = new ImageView(getActivity());
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			// Position 5 with 2 ads loads ad 1. An empty URL skips loading and leaves the page
			// blank; otherwise a placeholder shows until the image arrives, with a failure image
			// on error.
			if (!TextUtils.isEmpty(imageUrl.get(position % imageUrl.size())))
				Picasso.with(getActivity())
						.load(imageUrl.get(position % imageUrl.size()))
						.placeholder(R.drawable.pictures_no)
						.error(R.drawable.picloadfailed).into(imageview);
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("MyLog", "点击的广告链接为: "
							+ imgLinks.get(position % imgLinks.size()));
					// A tap on an ad without a link does nothing; otherwise the link opens in
					// WebViewActivity under the "link" extra.
					if (TextUtils
							.isEmpty(imgLinks.get(position % imgLinks.size())))
						return;
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("link", imgLinks.get(position
							% imgLinks.size()));
					startActivity(intent);
				}
			});
			container.addView(imageview);
			return imageview;
		}
	}

	public boolean getHpBeanWriteState() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"hpBeanWriteState", Activity.MODE_PRIVATE);
		return sp.getBoolean("writeState", false);
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.HANDRESUTL_FAILURE:
					// The reply can arrive after the fragment is detached, when getActivity() is
					// null and no toast can be shown.
					if (getActivity() == null) {
						System.out.println("getactivity null");
					} else {
						Toast.makeText(getActivity(), "首页数据获取失败", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case Constants.HANDRESUTL_OK:
					if (getActivity() == null)
						return;
					if (msg.obj == null
							|| TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(getActivity(), "首页实时数据为空",
								Toast.LENGTH_SHORT).show();
					} else {
						String str = msg.obj.toString();
						System.out
								.println("u2_fourtpoint datahandler hpbean data = "
										+ str);
						Gson gson = new Gson();
						try {
							// Malformed JSON is treated like a null result, so both lead to the
							// same "parsed empty" toast.
							hpBean = gson.fromJson(str, HomePageBean.class);
						} catch (JsonSyntaxException e) {
							hpBean = null;
						}
						if(hpBean == null)
							Toast.makeText(getActivity(), "首页实时数据解析为空", Toast.LENGTH_SHORT).show();
						else {
							// handler only runs message 1 after this method returns, so the grid
							// and carousel update after the local file write below.
							handler.sendEmptyMessage(1);
							boolean state = getHpBeanWriteState();
							System.out.println("state1 = " + state);
							// Saves the raw reply string, not the parsed bean, to the
							// HOMEPAGEBEN_JSON file and stores whether that worked.
							boolean wirteSuce = PanguDataUtil
									.getInstance()
									.writeToLocalFile(str,
											Constants.HOMEPAGEBEN_JSON,
											getActivity());
							setHpBeanWriteState(wirteSuce);
							System.out.println("state2 = "
									+ getHpBeanWriteState());
						}
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Requests the home-page data from the first menu entry's port with app_id as the only
	 * parameter; the reply comes back through dataHandler.
	 */
	private void loadData() {
		String uriPort = leftMenuData.data.get(0).port;
		Log.e("MyLog", "for uriPort = " + uriPort);

		RequestParams params = new RequestParams();
		params.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(uriPort, params, dataHandler);
	}
}
