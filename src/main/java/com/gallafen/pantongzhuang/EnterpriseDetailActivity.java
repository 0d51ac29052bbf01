/*
 * Shows one enterprise's details: a header with name, phone, address and logo, plus a three-page
 * ViewPager (intro, qualifications with an image gallery, products) switched by tab buttons under
 * which an underline slides. onCreate reads the endpoint and enterprise id from the launching
 * Intent, builds the pages in getData, then setData posts a request whose string reply reaches the
 * handler, is parsed by Gson into infoModel and written into the views by initData. The
 * qualification image URLs live in a public static list that the gallery adapter reads. The call
 * button and the product tab start other activities, the product tab also closing this one.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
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
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.EnterpriseInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业详情介绍的activity
 */
public class EnterpriseDetailActivity extends Activity implements View.OnClickListener {
	private Button consultationBt;
	private ViewPager viewpager;
	/** 动画图片偏移量 */
	private int offset = 0;
	/** 当前页卡编号 */
	private int newPos = 0;
	/**
	 * Screen width in pixels, used to move the tab underline by one page's share of the width.
	 */
	private int screenW;
	private Button introbt;
	private Button qualibt;
	private Button productbt;
	/**
	 * Tab buttons in page order; a button's index here is the ViewPager page that onClick selects.
	 */
	private List<Button> bts;
	/**
	 * Page views in tab order (intro, qualifications, products), shared by the pager adapter and
	 * initData.
	 */
	private ArrayList<View> list;
	private View lineView;
	private int pageCount;
	private TextView nametv;
	private TextView phonetv;
	private TextView addresstv;
	private ImageView enterprise_img;
	/**
	 * Chooses which enterprise id the product tab forwards: the Intent id when true, the id from
	 * the reply otherwise.
	 */
	private boolean fromeCatShoper;
	private DisplayImageOptions options;

	/**
	 * Replaced on every reply; ImageGalleryAdapter reads its size and items, so it must be
	 * non-null whenever that adapter is attached.
	 */
	public static List<String> imageUrls;

	private String uriPort;
	private int id;
	private EnterpriseInfoModel infoModel;
	/**
	 * Only forwarded to the product screen; stays -1 when the caller passed none.
	 */
	private int category_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprisedeatail);
		// 头部颜色渲染
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {}
		
		uriPort = getIntent().getStringExtra("uriPort");
		fromeCatShoper = getIntent().getBooleanExtra("fromeCatShoper", false);
		// Fallback endpoint used when the caller passed no uriPort.
		if(uriPort==null)
			uriPort = ToolUtil.getEnterPriseDetail();
		
		// -1 marks a missing id, which together with a null endpoint skips all setup below.
		id = getIntent().getIntExtra("id", -1);
		category_id = getIntent().getIntExtra("category_id", -1);
		pageCount = 3;
		lineView = findViewById(R.id.lineView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// One page's share of the width minus 20dp, 2px high; on a 1080px screen that is 360px
		// less 20dp.
		lineView.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels / pageCount - Const.dip2px(getApplicationContext(), 20), 2));

		// Without both an endpoint and an id, no listeners are wired and no request is sent; only
		// a toast is shown.
		if(uriPort!=null && id!=-1){
			findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
				}
			});
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			nametv = (TextView) findViewById(R.id.nametv);
			phonetv = (TextView) findViewById(R.id.phonetv);
			addresstv = (TextView) findViewById(R.id.addresstv);
			enterprise_img = (ImageView) findViewById(R.id.enterprise_img);
			consultationBt = (Button) findViewById(R.id.consultationBt);
			consultationBt.setOnClickListener(this);
			bts = new ArrayList<Button>();
			introbt = (Button) findViewById(R.id.introbt);
			qualibt = (Button) findViewById(R.id.qualibt);
			productbt = (Button) findViewById(R.id.productbt);

			introbt.setOnClickListener(this);
			qualibt.setOnClickListener(this);
			productbt.setOnClickListener(this);
			bts.add(introbt);
			bts.add(qualibt);
			bts.add(productbt);

			options = Const.defaultOptions();
			// getData must run before setData, because initData, called from the reply handler,
			// reads the page views that getData puts into list.
			getData();
			setData();
		}else{
			Toast.makeText(this, "端口数据获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	/* 以某种动画的形式结束 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
	}

	public void setData() {
		String toUri = uriPort;
		RequestParams params = new RequestParams();
		// The endpoint gets the enterprise id plus a fixed command code; the raw string reply is
		// delivered to handler.
		params.put("id", id);
		params.put("cmd", 1002);
		AsyncGotUtil.postAsyncStr(toUri, params, handler);
	}

	/**
	 * Created while the activity is constructed on the main thread, so replies are handled there
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				// A null or empty body and a body Gson cannot parse both end in the same toast;
				// only a parsed model reaches initData.
				if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())){
					Gson gson = new Gson();
					try {
						infoModel = gson.fromJson(msg.obj.toString(), EnterpriseInfoModel.class);
					} catch (JsonSyntaxException e) {
						infoModel = null;
					}
					System.out.println("infoModel");
					if(infoModel==null) {
						Toast.makeText(EnterpriseDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						break;
					}
					initData(infoModel);
				}else{
					Toast.makeText(EnterpriseDetailActivity.this.getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}

				break;
				
			default:
				break;
			}
			
		};
	};
	/**
	 * Fills the shared text view id detailDtv1 on each page; the product page's view is looked up
	 * but given no text.
	 */
	protected void initData(EnterpriseInfoModel infoModel) {
		TextView introTv = (TextView) list.get(0).findViewById(R.id.detailDtv1);
		TextView qualiTv = (TextView) list.get(1).findViewById(R.id.detailDtv1);
		TextView productTv = (TextView) list.get(2).findViewById(R.id.detailDtv1);
		introTv.setText(infoModel.intro);
		qualiTv.setText(infoModel.qualification_text);
		
		imageUrls = infoModel.qualification_image;
		Gallery gallery = (Gallery) list.get(1).findViewById(R.id.gallery1);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(EnterpriseDetailActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("position", arg2);
				startActivity(intent);
			}

		});
		// Only a non-empty URL list gets an adapter, since the adapter's getCount calls size on
		// imageUrls.
		if (imageUrls != null && imageUrls.size() > 0)
			gallery.setAdapter(new ImageGalleryAdapter());
		
		nametv.setText(infoModel.name);
		phonetv.setText(infoModel.phone);
		addresstv.setText(infoModel.address);
		// Uses Const.options(), not the options field that the gallery uses.
		ImageLoader.getInstance().displayImage(infoModel.image, enterprise_img, Const.options());

	}

	/**
	 * Builds the three page views (intro and products share one layout) and wires the pager and
	 * the underline; it sends no request.
	 */
	public void getData() {
		list = new ArrayList<View>();
		View introView = View.inflate(this, R.layout.fragment_intro, null);
		View qualiView = View.inflate(this, R.layout.view_enterprisedetail_quali, null);
		View productView = View.inflate(this, R.layout.fragment_intro, null);
		list.add(introView);
		list.add(qualiView);
		list.add(productView);

		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Views are created once and only added to or removed from the container, so a
				// page keeps its filled text after it scrolls away.
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(list.get(position));
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// leftMargin = screenW * position / pageCount, multiplied first to keep integer
				// precision; on a 1080px screen page 2 gives 720. This local hides the field of
				// the same name.
				int newPos = (screenW * position) / pageCount;// 移动的距离是一个页卡的宽度
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
				layoutParams.leftMargin = newPos;
				lineView.setLayoutParams(layoutParams);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onClick(View v) {
		// A tab is matched by view id and selects the page at its index; the product tab then also
		// reaches its own branch below.
		for (int i = 0; i < bts.size(); i++) {
			if(bts.get(i).getId()==v.getId()){
				viewpager.setCurrentItem(i);
				System.out.println(i);
			}
		}
		if(v.getId()==R.id.consultationBt){
			// Calling needs a loaded model; the number dialled is the text shown in phonetv.
			if(infoModel==null)
				return ;
			System.out.println(infoModel.phone);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonetv.getText()));
			startActivity(intent);
		}
		if(v.getId()==R.id.productbt){
			// In the shopper-category flow the Intent id is sent at once; otherwise the reply's id
			// is used, so the tab does nothing before data loads.
			if(fromeCatShoper){
				Intent intent = new Intent(EnterpriseDetailActivity.this, ShoperProductActivity.class);
				intent.putExtra("adshow", false);
				intent.putExtra("enterprise_id", id);
				intent.putExtra("category_id", category_id);
				System.out.println("enterprise_id = "+id);
				startActivity(intent);
				EnterpriseDetailActivity.this.finish();
				overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}else{
				Intent intent = new Intent(EnterpriseDetailActivity.this, ShoperProductActivity.class);
				intent.putExtra("adshow", false);
				if(infoModel != null){
					intent.putExtra("enterprise_id", infoModel.id);
					intent.putExtra("category_id", category_id);
					System.out.println("enterprise_id = "+infoModel.id);
					startActivity(intent);
					EnterpriseDetailActivity.this.finish();
					overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
				}
			}
			
		}
	}

	/**
	 * Gallery adapter over imageUrls that reuses recycled ImageViews; the position serves as both
	 * item and id.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater()
						.inflate(R.layout.item_gallery_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, options);
			return imageView;
		}

	}

}
