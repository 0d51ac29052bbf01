/*
 * Shows a home page with a grid of up to eight buttons and a looping, auto-advancing ad banner. On
 * view creation it reads the left-menu data. If that data is missing, it opens the splash activity
 * and finishes the host. Otherwise it builds an empty grid, attaches the click listener and posts
 * a request to the first menu entry's port. dataHandler parses the JSON reply into hpBean, signals
 * handler to fill the grid and banner, and saves the raw JSON locally, recording in shared
 * preferences whether the write succeeded. trunHandler then pages the banner every three seconds
 * until the view is destroyed.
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

/**
 * 八点布局首页
 */
public class UITemplateNew2_EightPointMainFragment extends Fragment{

	/**
	 * Root view inflated in onCreateView; initShowViewpager later looks up the banner and dot
	 * views from it.
	 */
	private View main;
	private GridView mGridView;	
	private DisplayImageOptions options = Const.options(); 
	private boolean isUseCache = false;
	
	protected ImageLoader imgLoader = ImageLoader.getInstance(); 
	protected HomePageModel hpModel;
	protected HomePageBean hpBean;
	private LeftMenuData leftMenuData;
	/**
	 * Number of ads, set only when the ad list is non-empty, and used as the modulus that maps a
	 * banner page to its dot.
	 */
	private int imgADCount;
	private ViewPager myViewPager;
	private LinearLayout mydot_layout;
	private EightPointGridAdapter eightPointGridAdapter;
	/**
	 * Rebuilt on each initShowViewpager call and kept parallel by index to the image URL list.
	 */
	private List<String> imgLinks;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		main = inflater.inflate(R.layout.activity_newmain_eightpoint, container, false);
		
		leftMenuData=PanguDataUtil.getInstance().getLeftMenuData(this.getActivity());
		// Without left-menu data there is no title, port or app_id to use, so the fragment hands
		// off to the splash screen instead of building its views.
		if(leftMenuData==null){
			Toast.makeText(this.getActivity(), "UITemplateNewMainFragment-->本地数据获取出错", Toast.LENGTH_SHORT).show();	
			Intent intent=new Intent(this.getActivity(),NewSplash3Activity.class);
			startActivity(intent);
			this.getActivity().finish();
		}else{						
			// initView must run first: it creates mGridView and its adapter, which setListener and
			// the later data callback both rely on.
			initView(main);
			setListener();
			loadData();
		}		

		return main;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); ////统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");//统计页面 ,"MainScreen"为页面名称，可自定义
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner loop reschedules itself forever, so pending messages are dropped here to keep
		// it from touching myViewPager after the view is gone.
		trunHandler.removeCallbacksAndMessages(null);
	}
	
	
	private void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	((NewMainActivity)getActivity()).initNewMainFaceTemplate(hpBean, (int) id, null); 
            }
        });
	}
	private void initView(View main) {
		RelativeLayout rl=(RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}
		TextView hometitle_tv=(TextView) main.findViewById(R.id.title);
		// String concatenation turns a null title into the text "null" rather than throwing.
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");
	    mGridView = (GridView) main.findViewById(R.id.t_first_grid1);
	    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    eightPointGridAdapter = new EightPointGridAdapter();
	    // Starting with an empty list makes getCount return 0 until the server data arrives.
	    eightPointGridAdapter.setData(new ArrayList<HomePageModel>());
	    mGridView.setAdapter(eightPointGridAdapter);
	}
	
	public void initEightPoint(){
    	// Only a non-empty button list replaces the data; otherwise the grid keeps what it already
    	// shows.
    	if (hpBean.data != null && hpBean.data.button != null
    			&& hpBean.data.button.size() > 0) {
    		eightPointGridAdapter.setData(hpBean.data.button);
    		eightPointGridAdapter.notifyDataSetChanged();
    	}
    }
	
	class EightPointGridAdapter extends BaseAdapter{
        public List<HomePageModel> hpModeList;

        public void setData(List<HomePageModel> hpModeList) {
            this.hpModeList = hpModeList;
            System.out.println("继续设置。。。。。");
        }
        
		@Override
		public int getCount() {
			// Caps the grid at eight cells: 10 buttons show 8, and 5 show 5.
			return hpModeList.size()<8?hpModeList.size():8;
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
			if(convertView==null){
				// A recycled cell is reused as is, and its image and title are overwritten below.
				convertView = View.inflate(getActivity(), R.layout.item_gv_eightmain, null);
			}		  
		    ImageView imageView = (ImageView)convertView.findViewById(R.id.buttonImg);
		    TextView tv_infoName = (TextView)convertView.findViewById(R.id.tv_infoName);

		    ToolUtil.displayImg(hpModeList.get(position).image, imageView);

		    tv_infoName.setText(hpModeList.get(position).title);
			return convertView;
		}
	}
	
	/**
	 * 保存首页数据的本地写入状态
	 * @param wirteSuce
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		// Stored in the private preferences file "hpBeanWriteState" under the key "writeState",
		// which getHpBeanWriteState reads back.
		SharedPreferences preferences = getActivity().getSharedPreferences("hpBeanWriteState", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();//获取编辑器
	    editor.putBoolean("writeState", wirteSuce);
	    editor.commit();//提交修改
	}
	/**
	 * On what == 1 it moves the banner forward one page and posts the same message again 3000 ms
	 * later, so after the first 1000 ms tick it pages every three seconds.
	 */
	private Handler trunHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){ 
				myViewPager.setCurrentItem(myViewPager.getCurrentItem()+1);
				trunHandler.sendEmptyMessageDelayed(1,3000);
			}
		};
	};
	
	/**
	 * Reports Integer.MAX_VALUE pages and maps each page to an ad by modulo, so the banner appears
	 * to loop: with 3 ads, page 7 shows ad 1.
	 */
	class ImagePagerAdapter extends PagerAdapter{
		
		private List<String> imageUrl;
		private List<String> imgLinks;
		
		public ImagePagerAdapter(List<String> imageUrl,List<String> imgLinks) {
			this.imageUrl = imageUrl;
			this.imgLinks = imgLinks;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager)container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageview = new ImageView(getActivity());
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// An empty URL skips loading and leaves a blank ImageView; otherwise Picasso shows a
			// placeholder while loading and an error image if the load fails.
			if(!TextUtils.isEmpty(imageUrl.get(position%imageUrl.size()))){
				Picasso.with(getActivity()).load(imageUrl.get(position%imageUrl.size())).placeholder(R.drawable.pictures_no).error(R.drawable.picloadfailed).into(imageview);
			}
			
			imageview.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					// A tap opens the ad's link in WebViewActivity only when that link is
					// non-null.
					if(imgLinks.get(position%imgLinks.size())!=null){
				 		Intent webIntent = new Intent(getActivity(),WebViewActivity.class);
				 		webIntent.putExtra("link", imgLinks.get(position%imgLinks.size()));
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
			return view == object;
		}
	}
	
	protected void initShowViewpager(HomePageBean pageBean) {
		
		mydot_layout = (LinearLayout) main.findViewById(R.id.mydot_layout);
		myViewPager = (ViewPager) main.findViewById(R.id.myViewPager);

		// The page listener is attached before the no-ads check, but it can only fire once an
		// adapter is set below.
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
//			滑动过程当中不需要改变小点状态
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
//				滑动之后更新小点状态
				updateIntroAndDot(imgADCount);
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		imgLinks = new ArrayList<String>();
		
		// With no ad data the method returns before any adapter, dots or timer are set up, so the
		// banner stays empty and still.
		if ((pageBean == null) || (pageBean.data == null)
				|| pageBean.data.ad == null || pageBean.data.ad.size()==0) {
			Log.e("MyLog", "首页没有广告数据");
			return;
		}
		imgADCount = pageBean.data.ad.size();
		ArrayList<String> imageUrl = new ArrayList<String>();
		for(int i=0; i<imgADCount; i++){
			imageUrl.add(pageBean.data.ad.get(i).image);
			imgLinks.add(pageBean.data.ad.get(i).link);			
		}	
		
		myViewPager.setAdapter(new ImagePagerAdapter(imageUrl,imgLinks));
		initDots(imageUrl);
		// Starts the trunHandler loop, with the first page change one second from now.
		trunHandler.sendEmptyMessageDelayed(1, 1000);
	}
	/**
	 * 创建小点
	 */
	private void initDots(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			View view = new View(getActivity());
			// Each dot is 8×8 pixels, and every dot after the first gets an 8-pixel left gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
			if (i != 0) {
				params.leftMargin = 8;
			}
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.selector_dot);
			mydot_layout.addView(view);
		}
	}
	/**
	 * 根据当前页更新小点状态
	 * @param size
	 */
	private void updateIntroAndDot(int size) {
		// Maps the virtual page to a dot index: with 3 ads, item 5 gives dot 2. Only that dot is
		// enabled, so selector_dot can draw it differently from the others.
		int currentPage = myViewPager.getCurrentItem() % size;
		for (int i = 0; i < mydot_layout.getChildCount(); i++) {
			mydot_layout.getChildAt(i).setEnabled(i == currentPage);
		}
	}
	/**
	 * 获取首页数据的本地写入状态
	 * @return
	 */
	public boolean getHpBeanWriteState() {
		SharedPreferences preferences = getActivity().getSharedPreferences("hpBeanWriteState", Activity.MODE_PRIVATE);
		return preferences.getBoolean("writeState", false);
	}
	
	private void loadData(){
		// The home data is posted to the first menu entry's port, with the app's app_id as the
		// only parameter.
		String toUri=leftMenuData.data.get(0).port;
    	RequestParams params = new RequestParams();    	
    	params.put("app_id",leftMenuData.app_id);

		AsyncGotUtil.postAsyncStr(toUri,params,dataHandler);
    }
	/**
	 * Receives the result of postAsyncStr. Each branch first checks getActivity(), since the reply
	 * can arrive after the fragment has been detached.
	 */
	private Handler dataHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch(msg.what){
    		case Constants.HANDRESUTL_FAILURE:if(getActivity() == null) {
    			System.out.println("getactivity null");
	    		break;
    		}
    		 Toast.makeText(getActivity(), "首页数据获取失败", Toast.LENGTH_SHORT).show();
    		 break;
    		case Constants.HANDRESUTL_OK:if(getActivity() == null) {
    			break;
    		}
    		if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
    			 Toast.makeText(getActivity(), "首页实时数据为空", Toast.LENGTH_SHORT).show();
    			 break;
    		}
    		String strHpbean = msg.obj.toString();
    		System.out.println("u2_eightpoint datahandler hpbean data = "+strHpbean);
    		//-----写入回到本地
 			Gson gson = new Gson();
 			try {
 				// Malformed JSON is caught and treated the same as an empty parse result.
 				hpBean = gson.fromJson(strHpbean, HomePageBean.class);
 			} catch (JsonSyntaxException e) {
 				hpBean = null;
 			}

			if (hpBean == null) {
				Toast.makeText(getActivity(), "首页实时数据解析为空", Toast.LENGTH_SHORT)
						.show();
    			break;
			} else {
				// The grid and banner update is posted rather than called directly, so it runs
				// after this message finishes, including the local file write below.
				handler.sendEmptyMessage(1);   	
				// The stored state is printed before and after the write for logging only; nothing
				// branches on it.
				boolean state = getHpBeanWriteState();
				System.out.println("state1 = "+state);
				boolean wirteSuce = PanguDataUtil
						.getInstance().writeToLocalFile(strHpbean, Constants.HOMEPAGEBEN_JSON,getActivity());
				// Records whether the raw JSON reached the local file; getHpBeanWriteState returns
				// false if this was never stored.
				setHpBeanWriteState(wirteSuce);
				System.out.println("state2 = "+getHpBeanWriteState());
			}
			
			
			break;
    		}
    	};
	};
	 /**
	  * Message 1 comes from dataHandler after hpBean has been parsed. It fills the grid first,
	  * then builds the banner from the same bean.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 1:
	                	initEightPoint();
	                	initShowViewpager(hpBean);	                	
	                	break;
	            }
	        };
	    };
}
