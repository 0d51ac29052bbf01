/*
 * Builds a home screen that shows an ad pager from a cached home-page bean and a grid of up to
 * four buttons filled from a network reply. On creation it reads left-menu data and, if that is
 * missing, hands control back to the splash activity. Otherwise it posts a request built from the
 * first menu entry. The JSON reply is parsed into hpBean, written to a local file, and the success
 * of that write is kept in SharedPreferences. When a later request fails, that flag decides
 * whether the cached bean is loaded and shown through a second handler, with isUseCache switching
 * button images from network loading to saved files.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.gallafen.pantongzhuang.view.PageViewUtil;

import java.util.ArrayList;

public class UITemplateNew3MainFragment extends Fragment {
	private GridView mGridView;
	private View main;
	private LeftMenuData leftMenuData;
	private SwipeRefreshLayout swipeLayout;

	private DisplayImageOptions options = Const.options();
	// 指示当前数据是从哪里接受到的
	private boolean isUseCache = false;

	/**
	 * 加载homepage回应的数据
	 */
	protected HomePageModel hpModel;
	/**
	 * Set by the reply handler, or from the cached file after a failed request; every adapter
	 * method dereferences hpBean.data.button, so it must be non-null while an adapter is attached.
	 */
	protected HomePageBean hpBean;
	// The ImageLoader instance
	protected ImageLoader imgLoader = ImageLoader.getInstance();

	public UITemplateNew3MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_newmain3, container, false);
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		// Without menu data neither the title nor the request URL can be built, so the view is
		// returned bare, with no grid listener and no request.
		if (leftMenuData == null) {
			Toast.makeText(getActivity(), "UITemplateNewMainFragment-->本地数据获取出错", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(getActivity(), NewSplash3Activity.class);
			startActivity(intent);
			getActivity().finish();
			return main;
		}
		// The cached bean only drives the ad pager here; any exception, for example from a null ad
		// list, is printed and the network load still runs.
		try {
			HomePageBean tempbean = PanguDataUtil.getInstance().getHomePageBean(getActivity());
			if (tempbean != null) {
				showViewPager(tempbean);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 加载网络数据
		loadData();
		// homepage gridview
		mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The cast requires the host to be a NewMainActivity; the clicked position indexes the
		// same button list the adapter shows.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((NewMainActivity) getActivity()).initNewMainFaceTemplate(hpBean,
						position, null);
			}
		});

		return main;
	}

	/**
	 * Records whether the latest reply reached the local file; the failure branch of dataHandler
	 * reads this flag to decide if the cached bean may be shown.
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"hpBeanWriteState", getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
		editor.putBoolean("writeState", wirteSuce);
		editor.commit();// 提交修改
	}

	public boolean getHpBeanWriteState() {
		return getActivity().getSharedPreferences("hpBeanWriteState",
				getActivity().MODE_PRIVATE).getBoolean("writeState", false);
	}

	private void loadData() {
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			// Any failure reading the title colour is ignored, so the bar keeps its layout
			// background.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}

		TextView hometitle_tv = (TextView) main.findViewById(R.id.title);
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");

		String uriPort = leftMenuData.data.get(0).port;
		// With a port value P and an app_id A, the request target becomes "P?app_id=A".
		String toUri = uriPort + "?app_id=" + leftMenuData.app_id;
		Log.e("MyLog", "toUri = " + toUri);
		// The result arrives on dataHandler as HANDRESUTL_OK with the body in msg.obj, or as
		// HANDRESUTL_FAILURE.
		AsyncGotUtil.postAsyncStr(toUri, null, dataHandler);
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				// The reply can arrive after the fragment has left its activity, and the
				// preference and file calls below need a live activity.
				if (getActivity() == null) {
					break;
				}
				String str = msg.obj.toString();
				Gson gson = new Gson();
				try {
					hpBean = gson.fromJson(str, HomePageBean.class);
				} catch (JsonSyntaxException e) {
					// Malformed JSON leaves hpBean null and the grid unchanged, but the raw string
					// is still written to the local file below.
					hpBean = null;
				}
				if (hpBean != null && hpBean.data != null && hpBean.data.button != null) {
					mGridView.setAdapter(new MainGridAdapter());
				}

				boolean state = getHpBeanWriteState();
				System.out.println("state1 = " + state);
				// 保存数据至本地文件
				boolean wirteSuce = PanguDataUtil.getInstance().writeToLocalFile(str,
						Constants.HOMEPAGEBEN_JSON, getActivity());
				// The flag mirrors only the latest write, so one failed write stops later failed
				// requests from falling back to the cache.
				setHpBeanWriteState(wirteSuce);
				System.out.println("state2 = " + getHpBeanWriteState());
				System.out.println("hpBean  = " + hpBean);
				break;
			case Constants.HANDRESUTL_FAILURE:
				if (getActivity() == null) {
					System.out.println("getactivity null");
					break;
				}
				boolean writeState = getActivity().getSharedPreferences(
						"hpBeanWriteState", getActivity().MODE_PRIVATE).getBoolean(
						"writeState", false);
				// True means an earlier reply was saved, so the bean is read back from that file
				// and message 1 attaches the adapter.
				if (writeState) {
					isUseCache = true;
					Toast.makeText(getActivity(), "首页实时数据获取失败,将使用缓存数据", Toast.LENGTH_SHORT).show();
					hpBean = PanguDataUtil.getInstance().getHomePageBean(getActivity());
					// isUseCache is already true when the adapter is built, so its rows take
					// images from saved files rather than the network.
					handler.sendEmptyMessage(1);
				} else {
					isUseCache = false;
					Toast.makeText(getActivity(), "首页实时数据获取失败", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		};
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (hpBean != null && hpBean.data != null && hpBean.data.button != null) {
					mGridView.setAdapter(new MainGridAdapter());
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 主界面gridview
	 */
	class MainGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at four cells: six buttons show four, two buttons show two.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when the grid has no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_gv_newmain,
						null);
			}

			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.buttonImg);
			final String bimguri = hpBean.data.button.get(position).image;

			// 判断数据来源是否来自缓存
			if (!isUseCache) {
				// loadImage会自动通过ImageLoadingListener加载到网络图片
				imgLoader.loadImage(bimguri, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) { // 获取网络数据
							imageView.setImageBitmap(loadedImage);
						} else {
							Log.e("MyLog", "loadedImage 为 null");
						}
						Log.e("MyLog", "loadedImage = null" + (loadedImage == null));
						// Saving each loaded bitmap under its URI lets the cache branch find it
						// later through getLocalHomePicFromFileDir.
						if (loadedImage != null && !TextUtils.isEmpty(bimguri)) {
							try {
								ToolUtil.saveBitmapFileToFileDir(getActivity(),
										bimguri, loadedImage);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("MyLog", "--UiTemplatenewMainFragment--1");
							}
						}
					}
				});
			} else {
				// 通过缓存获取图片
				try {
					String localFilename = ToolUtil
							.getLocalHomePicFromFileDir(getActivity(), bimguri);
					// An empty name means no saved file was found, and the image view is left
					// untouched.
					if (!TextUtils.isEmpty(localFilename)) {
						Bitmap bitmap = BitmapFactory.decodeFile(localFilename);
						imageView.setImageBitmap(bitmap);
					}
				} catch (Exception e1) {
					Log.e("MyLog", "--UiTemplatenewMainFragment--2");
				}

			}
			return convertView;
		}
	}

	private void showViewPager(final HomePageBean pageBean) {
		View v = main.findViewById(R.id.viewPager);
		if (v instanceof ViewPager) {
			// A null ad list throws here; onCreateView catches that and continues.
			int imgCount = pageBean.data.ad.size();
			System.out.println("imgCount = " + imgCount);
			if (imgCount < 1) {
				return;
			}
			ArrayList<String> imageUrl = new ArrayList<String>();
			for (int i = 0; i < imgCount; i++) {
				imageUrl.add(pageBean.data.ad.get(i).image);
			}
			// PageViewUtil takes the collected ad image URLs, the pager and the dot layout.
			new PageViewUtil(getActivity(), imageUrl, (ViewPager) v, (LinearLayout) main
					.findViewById(R.id.dot_layout), 3);
		}
	}

}
