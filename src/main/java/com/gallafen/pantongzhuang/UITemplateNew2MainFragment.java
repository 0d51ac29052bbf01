/*
 * Builds the newer main screen from locally stored menu and home-page data plus a network fetch.
 * onCreateView reads the left menu data, falling back to the splash activity when it is missing,
 * and fills the pager from the stored home-page bean. loadData then posts the app id to the first
 * menu entry's port, and dataHandler handles the reply. On success the JSON becomes hpBean, feeds
 * the grid and is written locally, with a preference flag recording whether the write worked. On
 * failure that flag decides whether the stored bean is reused and whether grid images come from
 * local files.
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
import com.loopj.android.http.RequestParams;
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

public class UITemplateNew2MainFragment extends Fragment {

	private DisplayImageOptions options = Const.options();
	/**
	 * Set by dataHandler's failure branch. It chooses between the image loader and local files in
	 * MainGridAdapter.getView.
	 */
	private boolean isUseCache = false;
	
	
	protected ImageLoader imgLoader = ImageLoader.getInstance();
	
	private View main;
	private GridView mGridView;
	
	/**
	 * Replaced on each showViewPager call and filled in the same order as the pager's image URLs,
	 * so link i belongs to image i.
	 */
	public static List<String> imgLinks;
	
	private SwipeRefreshLayout swipeLayout;

	protected HomePageModel hpModel;
	/**
	 * Assigned only in dataHandler, so it stays null until a reply arrives or the cached bean is
	 * loaded. Both the grid adapter and the click listener read it.
	 */
	protected HomePageBean hpBean;
	private LeftMenuData leftMenuData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.activity_newmain, container, false);
		
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		// Without menu data the host is finished and replaced by the splash screen, and the
		// inflated view is returned with no grid setup.
		if(leftMenuData ==null){
			Toast.makeText(getActivity(), "UITemplateNewMainFragment-->本地数据获取出错", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(),NewSplash3Activity.class);
			this.startActivity(intent);
			this.getActivity().finish();
			return main;
		}
		 
		// The pager is built from the bean stored by an earlier successful fetch, not from this
		// fetch's reply.
		try {
			//生成viewpager
			HomePageBean tempbean = PanguDataUtil.getInstance().getHomePageBean(getActivity());
			if(tempbean!=null){
				showViewPager(tempbean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//生成gridview
		mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
		// The grid gets its adapter only later, when dataHandler or handler processes a result.
		// This call just sends the request.
		this.loadData();
		Log.e("MyLog", (mGridView==null)+"");
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("MyLog", "点击的是 ： position = "+position+",id = "+id);
				NewMainActivity mainActivity = (NewMainActivity)getActivity();
					// A tap before any data has arrived passes a null hpBean to the activity.
					mainActivity.initNewMainFaceTemplate(hpBean,position,null);
			}});
		return main;
	}

	

	/**
	 * Records under "writeState" whether the last write of the home-page JSON succeeded. commit
	 * saves synchronously and its result is ignored.
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		SharedPreferences preferences = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit();
		editor.putBoolean("writeState",wirteSuce);
		editor.commit();
		return;
	}
	/**
	 * Returns false when no write has ever been recorded.
	 */
	public boolean getHpBeanWriteState() {
		SharedPreferences preferences = getActivity().getSharedPreferences("hpBeanWriteState",  Context.MODE_PRIVATE);
		return preferences.getBoolean("writeState",false);
		
	}
	

	private void loadData(){
		RelativeLayout rl = (RelativeLayout)main.findViewById(R.id.titlebar);
		try{
			// Any failure here is swallowed and the title bar keeps its layout background.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		}catch(Exception e){}
		TextView hometitle_tv = (TextView)main.findViewById(R.id.title);
		// Appending "" shows a null title as the text "null" instead of throwing.
		hometitle_tv.setText(leftMenuData.data.get(0).title+"");
		// The request URL is the first menu entry's port, and app_id is its only parameter.
		String toUri = leftMenuData.data.get(0).port;
		RequestParams params = new RequestParams();
		params.put("app_id", leftMenuData.app_id);		
		Log.e("MyLog", "toUri = "+toUri);
		AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
	}


	private void showViewPager(HomePageBean pageBean) {
		View v = main.findViewById(R.id.viewPager);
		imgLinks = new ArrayList<String>();
		Log.e("MyLog","--->showViewpager");
		if(v instanceof ViewPager){
			int imgCount = pageBean.data.ad.size();
			Log.e("MyLog","imgCount = "+imgCount);
			if(imgCount<1){
				return;
			}
			ArrayList<String> imageUrl = new ArrayList<String>();
			for(int i=0;i<imgCount;i++){			
				imageUrl.add(pageBean.data.ad.get(i).image);
				imgLinks.add(pageBean.data.ad.get(i).link);
			}
			new PageViewNewUtil(getActivity(), imageUrl,(ViewPager)v, (LinearLayout)main.findViewById(R.id.dot_layout),3);
		}
		
	}


	
	//获取main 界面数据
	private Handler dataHandler = new Handler(){
		//dataHandler消息处理
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// The null check covers replies that arrive after the fragment has left its activity.
			case Constants.HANDRESUTL_FAILURE:
				if(getActivity()==null){
					System.out.println("getactivity null");
					return;
				}
				// Reads the same flag that setHpBeanWriteState stores. True means an earlier reply
				// was saved to the local file.
				boolean writeState = getActivity().getSharedPreferences("hpBeanWriteState", Context.MODE_PRIVATE).getBoolean("writeState", false);
				if(writeState){//说明以往有数据，可以使用缓存
					isUseCache = true;
					Toast.makeText(getActivity(), "首页实时数据获取失败,将使用缓存数据", Toast.LENGTH_SHORT).show();
					hpBean = PanguDataUtil.getInstance().getHomePageBean(getActivity());
					// Message 1 makes handler set the adapter, but only when the cached bean has a
					// button list.
					handler.sendEmptyMessage(1);
				}else {
					isUseCache = false;
					Toast.makeText(getActivity(), "首页实时数据获取失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case Constants.HANDRESUTL_OK:
				
				// The adapter is set before the reply is saved. A failed write clears the flag, so
				// a later failed fetch will not fall back to the cache.
				String str = msg.obj.toString();//准备JSON数据 ：hpJson
				Gson gson = new Gson();
				hpBean = gson.fromJson(str, HomePageBean.class);
				mGridView.setAdapter(new MainGridAdapter());
				
				
				boolean state = getHpBeanWriteState();
				System.out.println("state1 = "+state);
				boolean wirteSuce = PanguDataUtil.getInstance().writeToLocalFile(str,
						Constants.HOMEPAGEBEN_JSON, getActivity());
				setHpBeanWriteState(wirteSuce);
				System.out.println("state2 = "+getHpBeanWriteState());
				
				System.out.println("hpBean  = "+hpBean.toString());
				break;
			}
		}
	};
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Skips the grid when the cached bean or its button list is missing.
				if (hpBean == null || hpBean.data == null
						|| hpBean.data.button == null) {
					return;
				}
				mGridView.setAdapter(new MainGridAdapter());
				break;
			}
		}
	};
	
	

	class MainGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Caps the grid at four cells: 6 buttons show 4, while 3 buttons show 3.
			return hpBean.data.button.size()> 4?4:hpBean.data.button.size();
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
			// A recycled cell view is reused and only inflated when the grid supplies none.
			if (convertView == null) {
				convertView = View.inflate(UITemplateNew2MainFragment.this.getActivity(),
						R.layout.item_gv_newmain, null);
			}
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.buttonImg);
			final String  bimguri = hpBean.data.button.get(position).image;
			// Online path: the bitmap is set inside the load callback rather than in this method.
			if(!isUseCache){
			imgLoader.loadImage(bimguri,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (loadedImage!=null){
								imageView.setImageBitmap(loadedImage);
							} else {
								Log.e("MyLog","loadedImage 为 null");
							}
							//发出一个广播
							try{
								if(!TextUtils.isEmpty(bimguri)){
									// After each completed load the URI is broadcast with the
									// "android.pan.action.IMG_DOWN" action, even when the bitmap
									// is null.
									Intent brocastReceive = new Intent("android.pan.action.IMG_DOWN");
									brocastReceive.putExtra("img_down_link", bimguri);
									getActivity().sendBroadcast(brocastReceive);
								}else{
									System.out.println("bimguri is null");
								}
							}catch(Exception e){
								e.printStackTrace();
								Log.e("MyLog","--UiTemplatenewMainFragment--1");
							}
						}
					});
		}else {//！！！isUsecache 使用缓存数据 。
			try{				
			// Cache path: an empty local name means no stored picture, and the cell keeps whatever
			// image it already had.
			String localFilename = ToolUtil.getLocalHomePicFromFileDir(getActivity(),bimguri);
			if(!TextUtils.isEmpty(localFilename)){
				System.out.println("正在使用缓存图片数据..." );
				System.out.println("localFilename = "+localFilename+","+new File(localFilename).length());
				Picasso.with(getActivity()).load(new File(localFilename)).into(imageView);
			}else {
				//按钮图片不要求一存在硬盘上，能取就取
				System.out.println("没有该缓存图片");
			}
			}catch(Exception e){
				Log.e("MyLog","--UiTemplatenewMainFragment--2");
			}
		 }
			
			return convertView;
		}
	}
}
