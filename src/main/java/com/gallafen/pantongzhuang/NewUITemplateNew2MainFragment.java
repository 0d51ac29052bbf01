/*
 * Builds a home screen fragment that, once local menu data exists, requests home page JSON from an
 * address taken from the first menu entry, then fills a grid of at most four buttons and an
 * auto-scrolling ad banner. The reply arrives on dataHandler. On success the JSON is parsed into
 * hpBean and shown, then written to a local file, and a shared preference flag records whether
 * that write worked. On failure the flag decides whether the cached copy is loaded and the grid
 * refilled through useCachehandler. The banner loops by giving the pager a huge page count and
 * mapping positions back with modulo, while trunHandler advances it every three seconds until the
 * view is destroyed.
 */
package com.gallafen.pantongzhuang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.HomePageModel;
import com.gallafen.pantongzhuang.view.PageViewNewUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewUITemplateNew2MainFragment extends Fragment{

	/**
	 * Root view inflated in onCreateView; every view lookup in this fragment goes through it.
	 */
	private View main;
	/**
	 * Home data shared by the grid adapter, the grid click listener and both data handlers; it is
	 * set from the network parse or from the cached copy.
	 */
	protected HomePageBean hpBean;
	
	/**
	 * Its first entry supplies both the page title and the request address, so loadData needs its
	 * data list to be non-empty.
	 */
	private LeftMenuData leftMenuData;

	private GridView mGridView;
	private DisplayImageOptions options = Const.options();
	/**
	 * Set true only on a failed request when an earlier successful write is recorded;
	 * MainGridAdapter reads it to take button images from local files instead of downloading them.
	 */
	private boolean isUseCache = false;
	protected ImageLoader imgLoader = ImageLoader.getInstance();
	
	private ViewPager myViewPager;
	private LinearLayout mydot_layout;
	/**
	 * Ad links, index-aligned with the image list given to ImagePagerAdapter.
	 */
	private List<String> imgLinks;
	/**
	 * Number of ads, used as the modulus that maps a pager position back to a dot index.
	 */
	private int imgADCount;
	
	private SwipeRefreshLayout swipeLayout;
	
	protected HomePageModel hpModel;
	
	/**
	 * Each message with what 1 moves the pager one page forward and posts itself again 3000 ms
	 * later, so a single initial message keeps the loop running until messages are removed.
	 */
	private Handler trunHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
				trunHandler.sendEmptyMessageDelayed(1, 3000);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		main = inflater.inflate(R.layout.activity_newmainfragment2, container, false);

		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());

		// Without menu data there is no title or request address, so the user is sent to the
		// splash screen and the host activity is finished.
		if (leftMenuData == null) {
			Toast.makeText(getActivity(),
					"UITemplateNewMainFragment-->本地数据获取出错",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), NewSplash3Activity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			
			mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Passes the current home data and the tapped cell position to the host, which must be
			// a NewMainActivity for the cast to succeed.
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					((NewMainActivity)getActivity()).initNewMainFaceTemplate(hpBean,position,null);
				}
			});
			
			loadData();
		}
		return main;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending auto-scroll messages so the loop stops touching the pager once its view is
		// gone.
		trunHandler.removeCallbacksAndMessages(null);
	}
	
	/*
	 * 更新首页广告栏和下面圆点
	 */
	private void updateIntroAndDot(int adCount) {

		// Reduces the virtual pager position to a real ad index; for example, position 7 with 3
		// ads enables dot 1 and disables the others.
		int currentPage = myViewPager.getCurrentItem() % adCount;

		for (int i = 0; i < mydot_layout.getChildCount(); i++)
			mydot_layout.getChildAt(i).setEnabled(i == currentPage);

	}
	
	/*
	 * 将首页广告条幅加入到viewpager
	 */
	protected void initShowViewpager(HomePageBean pageBean) {
		mydot_layout = (LinearLayout) main.findViewById(R.id.mydot_layout);
		myViewPager = (ViewPager) main.findViewById(R.id.myViewPager);
		// The listener is attached before the ad check, so it is in place even when the method
		// returns early.
		myViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				updateIntroAndDot(imgADCount);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
		imgLinks = new ArrayList<String>();
		
		// With no ads the method returns before an adapter is set or the scroll loop is started,
		// so the banner stays empty.
		if (pageBean == null || 
				pageBean.data == null || 
				pageBean.data.ad == null||
				pageBean.data.ad.size() == 0) {
			Log.e("MyLog", "首页没有广告数据");
			return;
		}
		imgADCount = pageBean.data.ad.size();
		ArrayList<String> imageUrl = new ArrayList<String>();
		for (int i = 0; i < imgADCount; i++) {
			imageUrl.add(pageBean.data.ad.get(i).image);
			imgLinks.add(pageBean.data.ad.get(i).link);
		}
		ImagePagerAdapter imgPageAdapter = new ImagePagerAdapter(imageUrl,imgLinks);
		myViewPager.setAdapter(imgPageAdapter);
		initDots(imageUrl);
		
		// Starts auto-scroll one second after the adapter is set; every later step comes from
		// trunHandler at three-second intervals.
		trunHandler.sendEmptyMessageDelayed(1, 1000);

	}
	
	/*
	 * 生成viewpager的dot
	 */
	private void initDots(List<String> list) {
		for (int i = 0; i < list.size(); i++) {

			View view = new View(getActivity());
			// Each dot is 8 by 8 pixels.
			LayoutParams params = new LayoutParams(8, 8);
			// Every dot after the first gets an 8 pixel left gap, so n dots span 16n − 8 pixels;
			// for example, 3 dots take 40.
			if (i != 0)
				params.leftMargin = 8;

			view.setLayoutParams(params);
			// The selector draws the enabled state that updateIntroAndDot toggles.
			view.setBackgroundResource(R.drawable.selector_dot);

			mydot_layout.addView(view);

		}
	}
	
	/**
	 * Records whether the last write of home JSON to local storage succeeded; the failure branch
	 * of dataHandler reads the same file and key directly to decide whether a cache exists.
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"hpBeanWriteState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("writeState", wirteSuce);
		editor.commit();
	}
	public boolean getHpBeanWriteState() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"hpBeanWriteState", Context.MODE_PRIVATE);
		return preferences.getBoolean("writeState", false);
	}
	
	private void loadData() {
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		// Any failure while getting or applying the title colour is ignored, so the bar keeps its
		// layout default.
		try {
			/**
			 * 设置头的颜色
			 */
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}

		TextView hometitle_tv = (TextView) main.findViewById(R.id.title);
		// 设置主页标题
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");

		String uriPort = leftMenuData.data.get(0).port;
		// The address is the first entry's port with the app id appended as a query parameter; it
		// is posted with no body, and the result comes back to dataHandler.
		String toUri = uriPort + "?app_id=" + leftMenuData.app_id;
		Log.e("MyLog", "toUri = " + toUri);
		AsyncGotUtil.postAsyncStr(toUri, null, dataHandler);
	}
	
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				// The reply can arrive after the fragment is detached, and with no activity there
				// is no context for preferences or toasts.
				if (getActivity() == null) {
					System.out.println("getactivity null");
					break;
				}
				SharedPreferences pref = getActivity().getSharedPreferences(
						"hpBeanWriteState", Context.MODE_PRIVATE);
				boolean writeState = pref.getBoolean("writeState", false);
				// Only a recorded successful write means a cached file should be readable.
				if (writeState) {
					isUseCache = true;
					Toast.makeText(getActivity(), "首页实时数据获取失败,将使用缓存数据",
							Toast.LENGTH_SHORT).show();
					// 使用缓存
					hpBean = PanguDataUtil.getInstance().getHomePageBean(
							getActivity());
					// If the cached bean cannot be read, the flag is cleared so later failures
					// skip the cache; useCachehandler still runs but leaves the grid alone because
					// hpBean is null.
					if (hpBean == null) {
						pref.edit().putBoolean("writeState", false).commit();
					}
					useCachehandler.sendEmptyMessage(1);
				} else {
					isUseCache = false;
					Toast.makeText(getActivity(), "首页实时数据获取失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Constants.HANDRESUTL_OK:
				if (getActivity() == null) {
					break;
				}
				// Treats a null reply and an empty string alike as no data.
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					String str = msg.obj.toString();
					Gson gson = new Gson();
					try {
						hpBean = gson.fromJson(str, HomePageBean.class);
					} catch (JsonSyntaxException e) {
						// Malformed JSON is handled the same way as an empty parse result.
						hpBean = null;
					}
					if (hpBean == null) {
						Toast.makeText(getActivity(), "首页实时数据解析为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// The grid is filled only when there is at least one button, while the
						// banner method handles missing ads itself.
						if (hpBean.data != null && hpBean.data.button != null && hpBean.data.button.size() > 0) {
							mGridView.setAdapter(new MainGridAdapter());
						}
						initShowViewpager(hpBean);
						
						boolean state = getHpBeanWriteState();
						System.out.println("state1 = " + state);
						
						// The raw reply string is stored rather than the parsed bean, so the cache
						// holds exactly what the server sent; the result of the write becomes the
						// flag that the failure branch checks.
						boolean wirteSuce = PanguDataUtil.getInstance()
								.writeToLocalFile(str, Constants.HOMEPAGEBEN_JSON,
										getActivity());
						setHpBeanWriteState(wirteSuce);
						System.out.println("state2 = " + getHpBeanWriteState());

						if (hpBean != null) {
							System.out.println("hpBean  = " + hpBean.toString());
						} else {
							System.out.println("hpBean = " + hpBean);
						}
					}
				} else {
					Toast.makeText(getActivity(), "首页实时数据为空",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 使用缓存的handler
	 */
	private Handler useCachehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://加载按钮数据
				// Fills the grid from cached data on the failure path; because isUseCache is
				// already true, the adapter loads images from local files.
				if (hpBean != null && hpBean.data != null && hpBean.data.button != null) {
					mGridView.setAdapter(new MainGridAdapter());
				}
				break;

			default:
				break;
			}
		};
	};
	
	//----------广告栏
	private void showViewPager(HomePageBean pageBean) {
		// img轮转部分
		View v = main.findViewById(R.id.viewPager);
		imgLinks = new ArrayList<String>();

		// Works only when the view with this id is a ViewPager; the images are handed to
		// PageViewNewUtil together with that view and the dot layout.
		if (v instanceof ViewPager) {
			int imgCount = pageBean.data.ad.size();
			System.out.println("imgCount = " + imgCount);

			if (imgCount < 1) {
				
			} else {
				ArrayList<String> imageUrl = new ArrayList<String>();

				for (int i = 0; i < imgCount; i++) {
					imageUrl.add(pageBean.data.ad.get(i).image);
					imgLinks.add(pageBean.data.ad.get(i).link);
				}
				
				new PageViewNewUtil(getActivity(), imageUrl, (ViewPager) v,
						(LinearLayout) main.findViewById(R.id.dot_layout),
						3);
			}
		}
	}
	
	
	/**
	 * Reads hpBean on every call, so the grid always reflects whichever bean is current.
	 */
	class MainGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Caps the grid at four cells; for example, six buttons show the first four, and two
			// buttons show two.
			return hpBean.data.button.size() < 4 ? hpBean.data.button.size() : 4;
		}

		@Override
		public Object getItem(int position) {
			return hpBean.data.button.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			// Reuses a recycled cell view and inflates a new one only when none is supplied.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_gv_newmain, null);
			}
			
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.buttonImg);
			final String bimguri = hpBean.data.button.get(position).image;
			// Online mode sets the downloaded bitmap into the cell, then sends a broadcast with
			// action android.pan.action.IMG_DOWN carrying the image address for any receiver
			// registered for it.
			if (!isUseCache) {
				imgLoader.loadImage(bimguri,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							imageView.setImageBitmap(loadedImage);
						} else {
							Log.e("MyLog", "loadedImage 为 null");
						}
						// Exceptions raised while broadcasting, such as a null activity after
						// detachment, are only logged.
						try {
							if (!TextUtils.isEmpty(bimguri)) {
								Intent brocastReceive = new Intent("android.pan.action.IMG_DOWN");
								brocastReceive.putExtra("img_down_link", bimguri);
								getActivity().sendBroadcast(brocastReceive);
							} else {
								System.out.println("bimguri is null");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("MyLog", "--UiTemplatenewMainFragment--1");
						}
					}
				});
			} else {
				// Cached mode asks ToolUtil for a local file matching the image address; an empty
				// result leaves the cell without an image.
				try {
					String localFilename = ToolUtil.getLocalHomePicFromFileDir(
							getActivity(), bimguri);
					if (!TextUtils.isEmpty(localFilename)) {
						System.out.println("正在使用缓存图片数据...");
						System.out.println("localFilename = " + localFilename
								+ "," + new File(localFilename).length());
						Picasso.with(getActivity()).load(new File(localFilename)).into(imageView);
					} else {
						System.out.println("没有该缓存图片");
					}
				} catch (Exception e) {
					Log.e("MyLog", "--UiTemplatenewMainFragment--2");
				}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Pairs each banner image with the link at the same index.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<String> imageUrl;
		private List<String> imgLinks;

		public ImagePagerAdapter(List<String> imageUrl, List<String> imgLinks) {
			this.imageUrl = imageUrl;
			this.imgLinks = imgLinks;
		}

		@Override
		public int getCount() {
			// The near-endless page count lets the banner keep scrolling forward, and each
			// position is mapped to an ad by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 在任何给定的位置创建相应的组件 return 返回需要显示的界面
		 * 显示出来。这种做法相当于把一个ImageView给添加到Viewpager里面去
		 */
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageview = new ImageView(getActivity());
			imageview.setScaleType(ScaleType.FIT_XY);
			
			// For example, position 5 with 3 images loads image 2, showing a placeholder while
			// loading and an error image if loading fails.
			Picasso.with(getActivity()).load(imageUrl.get(position % imageUrl.size()))//
					.placeholder(R.drawable.pictures_no)//
					.error(R.drawable.picloadfailed).into(imageview);
			
			imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the web view only when the matching link is non-null, passing it as
					// the "link" extra.
					if (imgLinks.get(position % imgLinks.size()) != null) {
						Intent webIntent = new Intent(getActivity(),
								WebViewActivity.class);
						webIntent.putExtra("link", imgLinks.get(position % imgLinks.size()));
						startActivity(webIntent);
					}
				}
			});
			// The page view is both added to the container and returned as the key object, which
			// is why isViewFromObject compares by identity.
			container.addView(imageview);
			return imageview;
		}

		/**
		 * Removes a page's view when the pager discards that page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
}
