/*
 * Shows a home screen with up to six icon buttons above an auto-rotating ad banner with dot
 * indicators. onCreateView reads locally stored menu data; if that is missing it opens
 * NewSplash3Activity and finishes the host activity, otherwise it binds six fixed icon and
 * container views, hides the containers and posts app_id to the first menu entry's port.
 * dataHandler parses the JSON reply into hpBean, signals handler to fill the buttons and banner,
 * then writes the raw JSON to a local file and stores whether that write succeeded in shared
 * preferences. trunHandler advances the banner every three seconds until the view is destroyed.
 * Tapping icon i hands hpBean and i to NewMainActivity, and tapping an ad opens WebViewActivity
 * with that ad's link.
 */
package com.gallafen.pantongzhuang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.BaseAdapter;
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

/**
 * 首页有6个点，上面是轮播广告，下方是圆形dot指示点
 */
public class UITemplateNew2_SixPointMainFragment extends Fragment implements View.OnClickListener{

	private View main;//当前主页的View

	/**
	 * Index-aligned with rlList: entry i is the icon inside container i, and the index doubles as
	 * the button index passed on click.
	 */
	private List<ImageView> imgViewList;//保存imageView的集合
	private List<RelativeLayout> rlList;

	/**
	 * Locally stored menu data; its first entry supplies both the title text and the request URL.
	 */
	private LeftMenuData leftMenuData;

	private DisplayImageOptions options = Const.options();

	private boolean isUseCache = false;

	protected ImageLoader imgLoader = ImageLoader.getInstance();

	protected HomePageModel hpModel;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		main = inflater.inflate(R.layout.activity_newmain_sixpoint, container,
				false);
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		if (null == leftMenuData) {
			Toast.makeText(getActivity(), "UITemplateNewMainFragment-->本地数据获取出错", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), NewSplash3Activity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			initView(main);
			setListener();
			loadData();
		}
		return main;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this, trunHandler would keep rescheduling itself every 3000 ms after the view is
		// gone.
		trunHandler.removeCallbacksAndMessages(null);
	}

	private void setListener() {
		for (ImageView imageView : imgViewList) {
			imageView.setOnClickListener(this);
		}
	}

	/**
	 * 监听六个图标的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Icons are matched by view id, so the loop index is the position in hpBean.data.button;
		// containers stay GONE until initSixPoint has run on a loaded hpBean.
		for (int i = 0; i < imgViewList.size(); i++) {
			if (v.getId() == imgViewList.get(i).getId()) {
				((NewMainActivity) getActivity()).initNewMainFaceTemplate(hpBean, i, null);
				break;
			}
		}
	}

	private void initView(View rootView) {
		
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}
		TextView hometitle_tv =(TextView) main.findViewById(R.id.title);
		// Concatenating with "" turns a null title into the text "null" rather than failing in
		// setText.
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");

		imgViewList = new ArrayList<ImageView>();
		imgViewList.add((ImageView) main.findViewById(R.id.imageView1));
		imgViewList.add((ImageView) main.findViewById(R.id.imageView2));
		imgViewList.add((ImageView) main.findViewById(R.id.imageView3));
		imgViewList.add((ImageView) main.findViewById(R.id.imageView4));
		imgViewList.add((ImageView) main.findViewById(R.id.imageView5));
		imgViewList.add((ImageView) main.findViewById(R.id.imageView6));
		
		rlList = new ArrayList<RelativeLayout>();
		rlList.add((RelativeLayout) main.findViewById(R.id.rl1));
		rlList.add((RelativeLayout) main.findViewById(R.id.rl2));
		rlList.add((RelativeLayout) main.findViewById(R.id.rl3));
		rlList.add((RelativeLayout) main.findViewById(R.id.rl4));
		rlList.add((RelativeLayout) main.findViewById(R.id.rl5));
		rlList.add((RelativeLayout) main.findViewById(R.id.rl6));
		
		// All six containers start hidden, and initSixPoint reveals only as many as the server
		// sends.
		for(RelativeLayout layout : rlList){
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示六个点的方法在此
	 */
	public void initSixPoint() {
		if (hpBean.data == null || hpBean.data.button == null
				|| hpBean.data.button.size() <= 0) {
			return;
		}
		
		// Caps at the six fixed slots, e.g. 4 buttons show rl1 to rl4 and leave rl5 and rl6
		// hidden, while 9 buttons show only the first 6.
		int buttonCount = Math.min(imgViewList.size(), hpBean.data.button.size());
		for (int i = 0; i < buttonCount; i++) {
			
			rlList.get(i).setVisibility(View.VISIBLE);
			((TextView) rlList.get(i).findViewById(R.id.tv_infoName)).setText(hpBean.data.button.get(i).title);
			ImageView imgV = imgViewList.get(i);
			if (!TextUtils.isEmpty(hpBean.data.button.get(i).image)) {//判断view图片的对应的url是否存在
				ToolUtil.displayImg(hpBean.data.button.get(i).image, imgV);
			}
		}
	}
	
	
	

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both steps read hpBean, which dataHandler assigns just before sending this
				// message.
				initSixPoint();
				initShowViewpager(hpBean);

				break;

			default:
				break;
			}
		}

	};
	
	/**轮播图**/
	private void updateIntroAndDot(int adCount) {
		// 获得当前正显示的图片的位置
		int currentPage = myViewPager.getCurrentItem() % adCount;

		// The pager position grows without bound, so it is reduced modulo the ad count, e.g. item
		// 7 with 3 ads gives page 1 and enables only the second dot.
		for (int i = 0; i < mydot_layout.getChildCount(); i++) {

				mydot_layout.getChildAt(i).setEnabled(i == currentPage);
			

		}
	}

	protected void initShowViewpager(HomePageBean pageBean) {
		
		mydot_layout = (LinearLayout) main.findViewById(R.id.mydot_layout);
		myViewPager = (ViewPager) main.findViewById(R.id.myViewPager);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				updateIntroAndDot(imgADCount);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		// The links list is rebuilt on every call; with no ad data the method returns before any
		// adapter, dots or autoplay are set up.
		imgLinks = new ArrayList<String>();
		/**判断数据结构，避免数组越界*/
		if(pageBean == null || pageBean.data == null || pageBean.data.ad == null || pageBean.data.ad.size() == 0){
			Log.e("MyLog", "首页没有广告数据");
			return;
		}
		// Kept in a field so the page-change listener can map later positions back to an ad index.
		imgADCount = pageBean.data.ad.size();
		List<String> imageUrl = new ArrayList<String>();
		for(int i = 0;i < imgADCount;i++){
			imageUrl.add(pageBean.data.ad.get(i).image);
			imgLinks.add(pageBean.data.ad.get(i).link);
		}

		myViewPager.setAdapter(new ImagePagerAdapter(imageUrl,imgLinks));
		initDots(imageUrl);
		// The first advance comes after 1000 ms; trunHandler then reschedules itself every 3000
		// ms.
		trunHandler.sendEmptyMessageDelayed(1, 1000);

	}
	
	private int imgADCount;
	private LinearLayout mydot_layout;
	private ViewPager myViewPager;
	private List<String> imgLinks;

	private Handler trunHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Because the adapter reports Integer.MAX_VALUE pages, the index only increments
				// and the adapter wraps it back to an ad by modulo.
				myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
				trunHandler.sendEmptyMessageDelayed(1, 3000);

			}

		}
	};
	
	private void initDots(List<String> list){
		for (int i = 0; i < list.size(); i++) {

			// 根据图片数量，动态初始化下面的dot，后面用于显示滑动到那一页了

			View view = new View(getActivity());

			// One dot per ad, sized in pixels; every dot after the first gets an 8 px left gap,
			// and selector_dot draws it by its enabled state.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8,8);

			if (i != 0) {// 原有基础上加上左边距
				params.leftMargin = 8;
			}
			view.setLayoutParams(params);// dot

			view.setBackgroundResource(R.drawable.selector_dot);// 设置背景 小圆点

			mydot_layout.addView(view);

		}
	}

	/**
	 * Presents the ad list as an effectively endless pager: every position maps to an ad by
	 * position modulo the list size.
	 */
	class ImagePagerAdapter extends PagerAdapter {

			private List<String> imgLinks;
			private List<String> imageUrl;
			
			public ImagePagerAdapter(List<String> imageUrl,List<String> imgLinks) {
				this.imageUrl = imageUrl;
				this.imgLinks = imgLinks;
			}


			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				((ViewPager) container).removeView((View) object);
			}

			//修改图片尺寸
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {

				ImageView imageview = new ImageView(getActivity());
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				// Position 5 with 3 ads loads ad 2; an empty URL leaves the image view blank with
				// no placeholder.
				if (!TextUtils.isEmpty(imageUrl.get(position % imageUrl.size()))) {
					Picasso.with(getActivity())
							.load(imageUrl.get(position % imageUrl.size()))
							.placeholder(R.drawable.pictures_no)
							.error(R.drawable.picloadfailed).into(imageview);
				}
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Ads with a null link ignore taps.
						if(imgLinks.get(position % imgLinks.size())!=null){
							Intent webIntent = new Intent(getActivity(),WebViewActivity.class);
							webIntent.putExtra("link",imgLinks.get(position % imgLinks.size()));
							startActivity(webIntent);
						}
					}
				});
				container.addView(imageview);
				return imageview;
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, added to the container in
				// instantiateItem and removed in destroyItem.
				return view == object;
			}

		}
	

	/**
	 * Defaults to false when nothing has been recorded yet.
	 */
	public boolean getHpBeanWriteState() {
		SharedPreferences prfs = getActivity().getSharedPreferences(
				"hpBeanWriteState", Context.MODE_PRIVATE);
		return prfs.getBoolean("writeState", false);
	}
	
	public void setHpBeanWriteState(boolean wirteSuce) {
	
		SharedPreferences prfs = getActivity().getSharedPreferences(
				"hpBeanWriteState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prfs.edit();
		editor.putBoolean("writeState", wirteSuce);
		// commit writes synchronously, so getHpBeanWriteState sees the new value immediately
		// afterwards.
		editor.commit();
		
	}

	
	protected HomePageBean hpBean;

	/**
	 * 异步请求首页数据，结果交给dataHandler处理
	 */
	private void loadData() {
		// The port field of the first menu entry serves as the full request URL; the reply arrives
		// on dataHandler as a result code plus the body in msg.obj.
		String uriPort = leftMenuData.data.get(0).port;
		RequestParams params = new RequestParams();
		params.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(uriPort, params, dataHandler);
	}

	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				// The reply can arrive after the fragment is detached, when getActivity() returns
				// null and neither toasts nor preferences can be used.
				if (getActivity() == null) {
					return;
				}
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(getActivity(),
							"首页实时数据为空", Toast.LENGTH_SHORT).show();
					return;
				}
				String hpbeanstr = msg.obj.toString();
				System.out.println("u2_sixpoint datahandler hpbean data = " + hpbeanstr);
				Gson gson = new Gson();
				try {
					// Malformed JSON is treated the same as an empty parse result.
					hpBean = gson.fromJson(hpbeanstr,
							HomePageBean.class);
				} catch (JsonSyntaxException e) {
					hpBean = null;
				}
				if (hpBean == null) {
					Toast.makeText(getActivity(),
							"首页实时数据解析为空",Toast.LENGTH_SHORT).show();
					return;
				}
				// The UI is filled before the file write, so a failed write does not block the
				// screen.
				handler.sendEmptyMessage(1);

				// 写入本地json并记录写入状态
				boolean state1 = getHpBeanWriteState();
				System.out.println("state1 = " + state1);
				// Writes the raw response, not a re-serialised bean, under
				// Constants.HOMEPAGEBEN_JSON; the returned success flag is persisted just below.
				boolean wirteSuce = PanguDataUtil.getInstance().writeToLocalFile(hpbeanstr, Constants.HOMEPAGEBEN_JSON, getActivity()); 
				setHpBeanWriteState(wirteSuce);
				System.out.println("state2 = " + getHpBeanWriteState());
				break;

			case Constants.HANDRESUTL_FAILURE:
				if(getActivity() == null){
					System.out.println("getactivity null");
				}else{
				Toast.makeText(getActivity(),
						"首页数据获取失败",Toast.LENGTH_SHORT).show();
				}
				break;
			default:

				break;
			}
		}

	};
	
	/**
	 * Grid adapter over HomePageModel items; setData must be called before the grid asks for its
	 * count, because getCount reads the list directly.
	 */
	class EightPointGridAdapter extends BaseAdapter{
		public List<HomePageModel> hpModeList;
		public void setData(List<HomePageModel> hpModeList){
			this.hpModeList = hpModeList;
			System.out.println("继续设置。。。。。");
		}
		@Override
		public int getCount() {
			// A list of 8 or more items reports 4, while a shorter list reports its own size, e.g.
			// 5 items give 5 and 10 items give 4.
			return hpModeList.size() >= 8?4:hpModeList.size();
		}

		@Override
		public Object getItem(int position) {
			return hpModeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and its image and title are overwritten for the new
			// position.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.item_gv_newmain, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.buttonImg);
			TextView tv_infoName = (TextView) convertView.findViewById(R.id.tv_infoName);
			
			ToolUtil.displayImg(hpModeList.get(position).image, imageView);
				tv_infoName.setText(hpModeList.get(position).title);
			
			return convertView;
		}
	}
	
}
