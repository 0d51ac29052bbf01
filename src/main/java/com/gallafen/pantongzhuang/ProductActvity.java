/*
 * Shows a paged list of products fetched from a server, with an optional auto-scrolling banner of
 * ad images above it. onCreate reads the intent extras, binds views in initView and sends the
 * first page request in initData; callHandler parses each reply, appends items to infodatas,
 * advances page, keeps the category list in static_categorys and builds the banner once from a
 * page 1 reply. Tapping the load-more text asks for the next page, while a category picked in
 * ProCategoryActivity replaces the whole list through chooseCallHandler. The tapped product
 * reaches ProductDeatilActivity through the static productInfo field.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.ProductData;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业产品的展示界面
 *
 */
public class ProductActvity extends Activity {
	//存储所有跳转的链接
	protected ArrayList<String> imglinks;
	private ViewPager myViewPager;
	private TextView type_tv, loadMore_tv, tip_tv;
	private LinearLayout mydot_layout;
	private ProgressBar progressbar;
	private ScrollView scrollView;
	private ListView product_lv;
	private ProDataAdapter proDataAdapter;
	private List<ProductData.ProductInfo> infodatas;
	/**
	 * Read from the "adshow" extra with a default of true; when false the banner area is hidden
	 * and the pager never gets an adapter.
	 */
	private boolean adshow;
	private boolean flag = true;
	/**
	 * Cleared by the first non-empty reply, so the categories are stored and the delayed scroll
	 * reset runs only once.
	 */
	private boolean firstLoad = true;
	private int firstLoadCount = 0;
	//ViewPager自动轮播
private Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		if(msg.what==1){
			//执行ViewPager跳转动作
			myViewPager.setCurrentItem(myViewPager.getCurrentItem()+1);
			//3秒后接着发送执行ViewPager跳转的消息		
		handler.sendEmptyMessageDelayed(1, 3000);
		}
	};
};
/**
 * Set once the banner adapter, dots and loop are in place, so a later page 1 reply does not add a
 * second set of dots or start a second loop.
 */
protected boolean vpHasAdd = false;
	// 需要显示的图片数据
	protected ArrayList<String> imgs;

	/**
	 * Next page number to request; it starts at 1 and grows by one after each reply that returns
	 * items, so the load-more click asks for the following page.
	 */
	private int page = 1;

	protected boolean isRefreshing = false;
	/**
	 * Null until a category is picked; once set, load-more requests carry it as category_id.
	 */
	private Integer category_id = null;
    private String uriPort;
    private String toUri;
	/**
	 * Static so ProductDeatilActivity can read the tapped item without it being put in the intent;
	 * each item click overwrites it.
	 */
	public static ProductData.ProductInfo productInfo;
	/**
	 * Filled from the first non-empty reply; the category button refuses to open the picker while
	 * it is null or empty.
	 */
	public static List<ProductData.ProductCategory> static_categorys;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		adshow = getIntent().getBooleanExtra("adshow", true);
		if(!adshow)findViewById(R.id.adrl).setVisibility(View.GONE);
		initView();
		initData();
	}

    @Override
    public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops the pending banner messages so the loop stops moving the ViewPager once the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Switches the load-more footer between loading and idle; isRefreshing is what makes the
	 * load-more click ignore taps while a request is outstanding.
	 */
	public void isRefreshingData(boolean isref) {
		if(isref) {
			loadMore_tv.setVisibility(View.VISIBLE);
			loadMore_tv.setText("正在加载...");
			isRefreshing = true;
			progressbar.setVisibility(View.VISIBLE);
		} else {
			loadMore_tv.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			loadMore_tv.setText("点击加载更多");
			isRefreshing = false;
		}
	}

	
	private void initData() {
		mydot_layout = (LinearLayout) findViewById(R.id.mydot_layout);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try{
	        // Any exception from the colour lookup is swallowed, leaving the layout's own
	        // background.
	        rl.setBackgroundColor(ToolUtil.getTitleBackColor(ProductActvity.this));
		}catch(Exception e){}
		uriPort = getIntent().getStringExtra("uriPort");
        // Falls back to ToolUtil.getProductUri() when the caller passes no uriPort; toUri is the
        // address every list and filter request is posted to.
        if(uriPort==null)uriPort = ToolUtil.getProductUri();
		toUri=uriPort;
        System.out.println("productactivity toUri = "+toUri);
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
		// Offline, only the retry hint is shown and no request is sent; tapping the hint calls
		// updateData.
		if (!ToolUtil.isNetworkAvailable(ProductActvity.this)) {
			tip_tv.setText("请检查网络，点击重试");
		} else {
			CustomProgress.show(ProductActvity.this, "数据加载中...", true, null);
			RequestParams params = new RequestParams();
			params.put("page", 1);
			params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
			AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
		}
	}
	/**
	 * Retry path from tip_tv: clears the hint and requests page 1 again without a category, and
	 * the reply is appended by callHandler like any other page.
	 */
	public void updateData(){
		CustomProgress.show(ProductActvity.this, "数据加载中...", true, null);
		tip_tv.setText("");
		RequestParams params = new RequestParams();
		params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
		params.put("page", 1);
		AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
	}

	/**
	 * 初始化小圆点
	 * @param imgs
	 */
	private void initDots(List<String> imgs) {
		// One 8x8 dot per banner image, every dot after the first with a left margin of 8, so 3
		// images give 3 dots; updateIntroAndDot enables only the current one for the selector
		// drawable.
		for(int i=0;i<imgs.size();i++){
			//维度就是一个点，布局参数8*8，定义其类型就是LinearLayout的
			View dot = new View(ProductActvity.this);
			//初始化布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8,8);
			//设置小点之间的间距
			if(i!=0){
				params.leftMargin=8;
			}
			//需要对dot设置背景，选择器（3种状态+shape+颜色）
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.selector_dot);//可以完成一个选择器的使用
			//将dot维度添加到LinearLayout中
			mydot_layout.addView(dot);
		}
		
	}
	
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		loadMore_tv = (TextView)findViewById(R.id.loadMore_tv);
		progressbar = (ProgressBar)findViewById(R.id.progressBar);
		loadMore_tv.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		loadMore_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isRefreshing){
					isRefreshingData(true);
					RequestParams params = new RequestParams();
					// Sends the current page counter and, after a category was picked, its id;
					// callHandler appends the result and then increments page.
					params.put("page", page);
					if (category_id!=null) {
						params.put("category_id", category_id);
					}
					params.put("app_id", PanguDataUtil.getInstance().getAppId(ProductActvity.this));
					System.out.println("page = "+page);
					AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
				}
			}
		});
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				//3.对小圆点进行更新
				updateIntroAndDot();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		type_tv = (TextView) findViewById(R.id.type_tv);
		type_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Categories only arrive with the first list reply, so before that the picker is
				// not opened.
				if(static_categorys==null||static_categorys.size()==0){
					Toast.makeText(ProductActvity.this, "没有数据获取", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(ProductActvity.this, ProCategoryActivity.class);
					intent.putExtra("uriPort", uriPort);
					// Request code 200; onActivityResult reacts only to result code 300, not to
					// the request code.
					startActivityForResult(intent, 200);
				}
			}
		});
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		tip_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateData();
			}
		});
		
		product_lv = (ListView) findViewById(R.id.product_lv);

		infodatas = new ArrayList<ProductData.ProductInfo>();
		proDataAdapter = new ProDataAdapter();
		product_lv.setAdapter(proDataAdapter);
		product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored in the static field before the detail screen starts, since that screen
				// reads it in its onCreate.
				productInfo = (ProductData.ProductInfo) proDataAdapter.getItem(position);
				Intent intent = new Intent(ProductActvity.this, ProductDeatilActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.myslide_in_right,
						R.anim.myslide_out_left);
			}
		});
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	finish();
	        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * 对用户viewpager滑动时，对显示的信息和小圆点进行更新
	 */
	private void updateIntroAndDot() {
		// 拿到当前viewpager的位置
		int currentPage = myViewPager.getCurrentItem() % imgs.size();
		// 更新底部
		for (int i = 0; i < mydot_layout.getChildCount(); i++) {
			// The pager position keeps growing, so it is reduced modulo the image count first;
			// position 7 with 3 images enables dot 1 and disables the others.
			mydot_layout.getChildAt(i).setEnabled(
					i == currentPage);
		}
	}
	
	/**
	 * viewpager的适配器
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<String> urilists;// 图片地址

		public ImagePagerAdapter(List<String> urilists) {
			this.urilists = urilists;
		}

		// 销毁条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 初始化条目
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// 根据位置创建条目对应的view
			ImageView imageview = new ImageView(ProductActvity.this);
			// 保证填充，可能拉伸失真..
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			// 设置图片
			Picasso.with(ProductActvity.this).load(urilists.get(position%urilists.size()))
			.placeholder(R.drawable.pictures_no)
            .error(R.drawable.picloadfailed).into(imageview);
			// Uses the same modulo as the image, so position 5 with 2 images opens link 1; an
			// empty link makes the tap do nothing.
			imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					if(imglinks!=null && !TextUtils.isEmpty(imglinks.get(position%urilists.size()))){
						Intent intent = new Intent(ProductActvity.this, WebViewActivity.class);
						intent.putExtra("link", imglinks.get(position%urilists.size()));
						startActivity(intent);
					}
				}
			});
			// 将view对象添加给容器
			container.addView(imageview);
			return imageview;
		}

		// 4.返回条目的数量
		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE lets swiping and the auto-scroll keep going forward,
			// with instantiateItem mapping each position back onto the list by modulo.
			return Integer.MAX_VALUE;
		}

		// 5.  true 表示将instantiateItem产生的object与现有得view是否关联
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the key, so identity is enough to
			// match a page to its view.
			return arg0 == arg1;
		}
	}
	
	// Handler
	private Handler chooseCallHandler = new Handler() {
		// Handles a category filter reply: unlike callHandler it replaces infodatas instead of
		// appending, and an unparsable reply only shows a toast.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				if (msg.obj==null||TextUtils.isEmpty(msg.obj.toString())) {
					return;
				}
				Gson gson = new Gson();
				ProductData proData;
				try {
					proData = gson.fromJson(msg.obj.toString(), ProductData.class);
				} catch (JsonSyntaxException e) {
					Toast.makeText(getApplicationContext(), "筛选数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (proData!=null&&proData.data!=null) {
					Log.e("MyLog", "有数据");
					// The adapter reads infodatas on every call, so pointing the field at the new
					// list and notifying is enough to redraw it.
					infodatas = proData.data;
					proDataAdapter.notifyDataSetChanged();
					// updateDataResult set page to 1, so this makes the next load-more request
					// page 2 of the chosen category.
					page++;
				}  else{
					infodatas = new ArrayList<ProductData.ProductInfo>();
					Log.e("MyLog", "没有数据啦");
					proDataAdapter.notifyDataSetChanged();
				}
				break;
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "筛选数据失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	private Handler callHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				// Resets the footer first so every path below leaves load-more clickable again.
				isRefreshingData(false);
				Gson gson = new Gson();
				if (msg.obj==null||TextUtils.isEmpty(msg.obj.toString())) {
					loadMore_tv.setText("没有更多所需数据");
					CustomProgress.disDia();
					return;
				}
				ProductData proData;
				try {
					proData = gson.fromJson((String) msg.obj, ProductData.class);
				} catch (JsonSyntaxException e) {
					// A malformed body is treated like an empty page and ends in the no-more-data
					// branch.
					proData = null;
				}
				if(proData!=null&&proData.data!=null&&proData.data.size()!=0){
					infodatas.addAll(proData.data);
					proDataAdapter.notifyDataSetChanged();
					if (firstLoad) {
						firstLoadCount = proData.data.size();
						firstLoad = false;
						System.out.println("sfsdfdssdf");
						static_categorys = proData.category;
						// On the first non-empty reply, scrolling the ScrollView back to the top
						// and dismissing the progress dialog run 400 ms later on a new Handler.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								scrollView.scrollTo(0, 0);
								CustomProgress.disDia();
							}
						}, 400);
					}else{
						CustomProgress.disDia();
					}

					product_lv.setVisibility(View.VISIBLE);
					tip_tv.setVisibility(View.GONE);

					// page still holds the number of the reply being handled, since it is
					// incremented only below, so the banner is read only from a page 1 reply.
					if (page==1&&proData!=null) {
						if (proData.ad!=null&&proData.ad.size()!=0 && proData.ad.get(0).image!=null) {
							//解析顶部轮播图数据
							imgs = new ArrayList<String>();
							imglinks = new ArrayList<String>();
							for (int i = 0; i < proData.ad.size(); i++) {
								// Links and images are added side by side, so the same index pairs
								// a banner image with its link.
								imglinks.add(proData.ad.get(i).link);
								imgs.add(proData.ad.get(i).image);
							}
							if(adshow && !vpHasAdd){
								vpHasAdd = true;
								//模拟无限数量的ViewPager
								myViewPager.setAdapter(new ImagePagerAdapter(imgs));
								//核数据进行分析，初始化小圆点
								initDots(imgs);
								//开始轮播ViewPager
								handler.sendEmptyMessage(1);
							}
						}
					}
					page++;
				}else {
					loadMore_tv.setText("没有更多所需数据");
					CustomProgress.disDia();
				}
				break;
			// Hides the list and shows the retry hint only when the network is unavailable.
			case Constants.HANDRESUTL_FAILURE:
				CustomProgress.disDia();
				isRefreshingData(false);
				loadMore_tv.setText("没有更多所需数据");
				product_lv.setVisibility(View.GONE);
				if(!ToolUtil.isNetworkAvailable(ProductActvity.this)){
					tip_tv.setText("请检查网络，点击重试");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHoler {
		public TextView title_tv;
		public TextView intro_tv;
		public TextView money_tv;
		public ImageView enterprise_img;
	}

	/**
	 * Lists infodatas directly, so any change to that field needs notifyDataSetChanged to show.
	 */
	class ProDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infodatas.size();
		}

		@Override
		public Object getItem(int position) {
			return infodatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("firstloadcount = "+firstLoadCount+",postion = "+position);
			// Inflates and tags a holder only when no recycled row is passed in; either way the
			// holder comes from the tag.
			if (convertView==null) {
				convertView = View.inflate(ProductActvity.this, R.layout.item_product_lvl, null);
				ViewHoler viewHoler = new ViewHoler();
				viewHoler.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
				viewHoler.intro_tv = (TextView)convertView.findViewById(R.id.intro_tv);
				viewHoler.money_tv = (TextView)convertView.findViewById(R.id.money_tv);
				viewHoler.enterprise_img = (ImageView)convertView.findViewById(R.id.enterprise_img);
				convertView.setTag(viewHoler);
			}
			ViewHoler viewHoler = (ViewHoler) convertView.getTag();
			
			viewHoler.title_tv.setText(infodatas.get(position).title);
			viewHoler.intro_tv.setText(infodatas.get(position).info);
			viewHoler.money_tv.setText("￥"+infodatas.get(position).price);
			List<String> imgs = infodatas.get(position).image;
			if (imgs!=null&&imgs.size()!=0) {
				// Only the product's first image is shown in the row.
				ToolUtil.displayImg(imgs.get(0),viewHoler.enterprise_img);
			}
			return convertView;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 300 counts; the picked id is read with -1 as default and the list is
		// reloaded for that category.
		if(resultCode==300){
			category_id = data.getIntExtra("category_id", -1);
			System.out.println("productActivity category_id = "+category_id);
			updateDataResult(category_id);
		}
	}
	
	/**
	 * Resets paging to 1 and routes the reply to chooseCallHandler, which replaces the list
	 * instead of appending.
	 */
	private void updateDataResult(int category_id){
		RequestParams params = new RequestParams();
		this.category_id = category_id;
		params.put("category_id", category_id);
		params.put("page", 1);
		page = 1;
		params.put("app_id", PanguDataUtil.getInstance().getAppId(ProductActvity.this));
		AsyncGotUtil.postAsyncStr(toUri, params, chooseCallHandler);
	}

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Fades out instead of the default transition, matching the back button in the title bar.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
