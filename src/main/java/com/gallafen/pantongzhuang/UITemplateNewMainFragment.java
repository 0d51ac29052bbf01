/*
 * Shows a home screen whose button grid is filled from JSON fetched over HTTP, with a file cache
 * as fallback. onCreateView sets the title from the summary entry at itemIdx and builds the top
 * image pager from the passed Item. loadData then posts to the left-menu port for itemIdx. On
 * success the JSON is parsed into hpBean, the grid is triggered through handler, and the raw text
 * is written to a local file, with the write result kept in the "hpBeanWriteState" preferences. On
 * failure that flag decides whether hpBean is reloaded from the file and isUseCache is set, which
 * makes the grid read button images from local files instead of the network.
 */
package com.gallafen.pantongzhuang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gallafen.pantongzhuang.main.second.activity.ShopSecondActivity;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.HomePageModel;
import com.gallafen.pantongzhuang.view.PageViewUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class UITemplateNewMainFragment extends Fragment {
	private DisplayImageOptions options = Const.options();
	/**
	 * Set only by the failure callback: true when hpBean came from the cached JSON, false when
	 * live data failed with no cache. getView reads it to choose between local image files and
	 * network loading with saving.
	 */
	private boolean isUseCache = false;
	protected ImageLoader imgLoader = ImageLoader.getInstance();
	private Summary summary;
	private int itemIdx;
	private Item item;

	protected HomePageModel hpModel;
	protected HomePageBean hpBean;
	private View main;
	private GridView mGridView;
	/**
	 * Message 1 is sent only after hpBean has been assigned, and it builds a fresh adapter so the
	 * grid reads the current hpBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mGridView.setAdapter(new MainGridAdapter());
				break;

			default:
				break;
			}
		}

	};
	
	public UITemplateNewMainFragment(){
		
	}

	/**
	 * summary may be null here; onCreateView then loads it from PanguDataUtil.
	 */
	public UITemplateNewMainFragment(Summary summary, int itemIdx, Item item) {
		this.summary = summary;
		this.itemIdx = itemIdx;
		this.item = item;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.activity_newmain, container, false);

		if (summary == null) {
			summary = PanguDataUtil.getInstance().getSummary(getActivity(),
					false);
			// With no summary from either source, the bare layout is returned with no title, no
			// pager, no request and no grid listener.
			if (summary == null) {
				Toast.makeText(getActivity(), "UITemplateNewMainFragment-->本地数据获取出错", Toast.LENGTH_SHORT)
						.show();
				return main;
			}

		}
		// itemIdx must be a valid index into summary.item_list, or this throws.
		String title = summary.item_list.get(itemIdx).name;
		View v = main.findViewById(R.id.title);
		if (v instanceof TextView) {
			((TextView) v).setText(title);
		}
		// Failures here, such as a null item or empty category and data lists, are caught so the
		// request and grid setup below still run.
		try {
			showFirstViewPager(item, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This only starts the request, and the grid adapter is set later through handler.
		// mGridView is assigned just below, so it is ready for the handler's message.
		loadData();
		mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The host activity must be a MainActivity. It receives the bean and the tapped
				// cell index, which is also the index into hpBean.data.button.
				MainActivity activity=(MainActivity)getActivity();
				activity.initNewMainFaceTemplate(hpBean, position, null);
			}
		});

		return main;
	}

	private void loadData() {
		LeftMenuData leftMenuData = PanguDataUtil.getInstance()
				.getLeftMenuData(getActivity());
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try{
		// A failure to get or apply the title colour is ignored, so the request still goes out.
		rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		}catch(Exception e){
			
		}
		String port = leftMenuData.data.get(0).port;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("---onSuccess---");
				try {
					// The body is decoded as UTF-8 before Gson parses it.
					String str = new String(responseBody, "UTF-8");
					if (str != null) {

						System.out.println(str);

						Gson gson = new Gson();

						hpBean = gson.fromJson(str,
								HomePageBean.class);
						// The grid is shown before the cache write, so it renders whether or not
						// the write succeeds.
						handler.sendEmptyMessage(1);

						// 写入首页json
						//sp表 记录 是否写入成功
						boolean state = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE).getBoolean("writeState", false);
						System.out.println("state1 = " + state);
						
						// Each success overwrites the flag with this write's result. A failed
						// write turns an earlier true into false, so a later network failure finds
						// no cache to use.
						boolean wirteSuce = PanguDataUtil.getInstance().writeToLocalFile(str, Constants.HOMEPAGEBEN_JSON, getActivity());
						
						SharedPreferences preferences = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE);
						Editor editor = preferences.edit();
						editor.putBoolean("writeState", wirteSuce);
						editor.commit();
						
						state = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE).getBoolean("writeState", false);
						System.out.println("state2 = " + state);
						System.out.println("hpBean  = "
								+ hpBean.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("---onFailure---");
				// getActivity is null once the fragment is detached, and then the failure is only
				// logged.
				if(getActivity() == null){
					System.out.println("getactivity null");
				}else{
				boolean writeState = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE).getBoolean("writeState", false);
				// A true flag means a previous response was written to the local file, so that
				// copy is loaded and the grid is switched to local images.
				if (writeState) {
					isUseCache = true;
					Toast.makeText(getActivity(), "首页实时数据获取失败,将使用缓存数据", Toast.LENGTH_SHORT).show();
					hpBean = PanguDataUtil.getInstance().getHomePageBean(getActivity());
					handler.sendEmptyMessage(1);
					System.out.println("缓存hpBean  = " + hpBean.toString());
				} else {
					isUseCache = false;
					Toast.makeText(getActivity(), "首页实时数据获取失败", Toast.LENGTH_SHORT).show();
				}
				error.printStackTrace();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

		};
		// Example: a port value P and app_id 7 give "P?app_id=7", posted with no body parameters.
		String uriPort = leftMenuData.data.get(itemIdx).port;
		String toUri = uriPort + "?app_id="+leftMenuData.app_id;
		Log.e("MyLog", "toUri = " + toUri);
		client.post(toUri, null, httpResponseHandler);
	}

	/**
	 * Reads the entry at index itemIdx in the first category's item_data_list and collects its
	 * mat_list URIs in order. The pager and dot indicator are built only when the layout view is a
	 * ViewPager and at least one image exists.
	 */
	private void showFirstViewPager(Item result, int itemIdx) {
		View v = main.findViewById(R.id.viewPager);
		if (v instanceof ViewPager) {
			ItemData itemData = result.item_data_category.get(0).item_data_list
					.get(itemIdx);
			int imgCount = itemData.mat_list.size();
			if (imgCount >= 1) {
				ArrayList<String> imageUrl = new ArrayList<String>();
				for (int i = 0; i < imgCount; i++) {
					imageUrl.add(itemData.mat_list.get(i).uri);
				}
				new PageViewUtil(getActivity(), imageUrl, (ViewPager) v,
						(LinearLayout) main.findViewById(R.id.dot_layout), 1);
			}
		}
	}

	private OnItemClickListener myOnItemClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShopSecondActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		};
	}

	/**
	 * Same as the previous listener, except it adds the extra "type" = "1" to the intent.
	 */
	private OnItemClickListener myOnItemClickListener2() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShopSecondActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		};
	}

	class MainGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid always has 4 cells, so hpBean.data.button needs at least 4 entries or
			// getItem and getView throw.
			return 4;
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
			// A recycled cell view is reused, and only its image is replaced.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_gv_newmain, null);
			}
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.buttonImg);

			final String bimguri = hpBean.data.button.get(position).image;

			// In network mode each loaded bitmap is also saved under its URI. That is what lets
			// the cache branch find it later.
			if (!isUseCache) {
				// 获取服务器端图片
				imgLoader.loadImage(bimguri,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);

								// 设置图片
								imageView.setImageBitmap(loadedImage);
								Log.e("MyLog","loadedImage = null" + (loadedImage == null));
								// 写入图片文件
								if (loadedImage != null) {
									try {
										ToolUtil.saveBitmapFileToFileDir(
												getActivity(), bimguri,
												loadedImage);

									} catch (Exception e) {
										e.printStackTrace();
										Log.e("MyLog","--UiTemplatenewMainFragment--1");
									}
								}

							}

						});

			} else {
				/* 获取本地图片 */
				try {
					String localFilename = ToolUtil
							.getLocalHomePicFromFileDir(getActivity(),
									bimguri);

					// An empty local name leaves the ImageView as it was.
					if (!TextUtils.isEmpty(localFilename)) {

						Bitmap bitmap = BitmapFactory
								.decodeFile(localFilename);

						imageView.setImageBitmap(bitmap);
					}

				} catch (Exception e1) {
					Log.e("MyLog","--UiTemplatenewMainFragment--2");
				}
			}
			return convertView;
		}

	}
}
