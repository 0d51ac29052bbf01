/*
 * Shows a paged product list for one enterprise, optionally filtered by category, by posting cmd
 * 1002 requests to a URI taken from the intent or from ToolUtil. onCreate runs initView, which
 * reads the enterprise and category extras, binds the views and installs an empty adapter, and
 * then initData, which resolves the URI and requests page 1. Replies to the first load, to a retry
 * and to a category change go to callHandler, while pull-up loads go to loadMoreHandler. Both
 * handlers parse the JSON into the static productData, append its rows to the adapter and advance
 * page. The chosen category returns through onActivityResult, which clears the list and reloads
 * from page 1.
 */
package com.gallafen.pantongzhuang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.ProductData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ShoperProductActivity extends Activity {
	
	private TextView type_tv;
	private TextView tip_tv;
	private PullToRefreshListView product_lv;
	/**
	 * Set to the tapped row's item just before the detail screen is started with ISShoper set to
	 * true.
	 */
	public static ProductData.ProductInfo productInfo;
	private boolean flag = true;
	/**
	 * Holds the most recently parsed reply from either handler; every OK message overwrites it,
	 * and bad JSON sets it to null, and its category list feeds the category picker.
	 */
	public static ProductData productData;
	/**
	 * Minus one means no category filter, and every request except the one in onActivityResult
	 * then leaves out the category_id parameter.
	 */
	private int category_id = -1;
	private ProDataAdapter proDataAdapter;
	private String uriPort;
	private String toUri;
	/**
	 * Next page to request; it starts at 1 and advances only after a reply that added rows, so a
	 * failed or empty load asks for the same page again.
	 */
	protected int page = 1;
	private int enterprise_id;
	protected ArrayList<String> imglinks;
	protected ArrayList<String> imgs;
	private boolean adshow;
	/**
	 * Blocks a second pull-up request while one is pending; the refresh listener sets it and
	 * stopRefresh clears it when the load-more reply arrives.
	 */
	private boolean isRefreshing = false;
	
	private Handler loadMoreHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Runs before the switch so that the pull indicator and the isRefreshing guard are
			// reset for every reply, failures included.
			stopRefresh();
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				
				break;
			case Constants.HANDRESUTL_OK:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					Gson gson = new Gson();
					try {
						productData = gson.fromJson(msg.obj.toString(), ProductData.class);
					} catch (JsonSyntaxException e) {
						productData = null;
					}
					// With page 2 and a reply of ten items, for example, the items are appended
					// below the current rows and page becomes 3; an empty list or unparseable JSON
					// leaves page unchanged and only shows a toast.
					if (productData != null && productData.data != null && productData.data.size() != 0) {
						page++;
						proDataAdapter.infoDatas.addAll(productData.data);
						proDataAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();;
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();;
				}
				
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Unlike loadMoreHandler, this also switches between the list and the error tip, and it
	 * appends rows the same way.
	 */
	private Handler callHandler = new Handler() {
//		0失败 1成功
		public void handleMessage(android.os.Message msg) {
			// Dismisses the progress dialog that updateData shows; the other callers post without
			// showing one.
			CustomProgress.disDia();
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				// On failure the list is hidden and tip_tv becomes a retry button whose text
				// depends on whether a network is available; tapping it calls updateData.
				tip_tv.setVisibility(View.VISIBLE);
				product_lv.setVisibility(View.GONE);
				if (ToolUtil.isNetworkAvailable(ShoperProductActivity.this)) {
					tip_tv.setText("数据获取出错，点击重试");
				}else {
					tip_tv.setText("请检查网络，点击重试");
				}
				break;
			case Constants.HANDRESUTL_OK:
				tip_tv.setVisibility(View.GONE);
				product_lv.setVisibility(View.VISIBLE);
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					Gson gson = new Gson();
					try {
						productData = gson.fromJson((String)msg.obj, ProductData.class);
					} catch (JsonSyntaxException e) {
						productData = null;
					}
					if (productData != null && productData.data != null && productData.data.size() != 0) {
						page++;
						proDataAdapter.infoDatas.addAll(productData.data);
						proDataAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();;
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();;
				}
				
				break;
			
			default:
				break;
			}
		};
	};
	/**
	 * initView has to run first because initData reads enterprise_id, category_id and product_lv,
	 * which initView sets.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoperproduct);
		initView();
		initData();
	}
	
	private void initData() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			// If the title colour cannot be obtained, the exception is swallowed and the layout's
			// own background stays.
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
			
		}
		findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShoperProductActivity.this.finish();
				ShoperProductActivity.this.overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
			}
		});
		// Falls back to the shared product URI when no uriPort extra is given; the resolved value
		// is also what the category screen receives.
		uriPort = getIntent().getStringExtra("uriPort");	
		if (uriPort==null) {
			uriPort = ToolUtil.getProductUri();
		}
		
		toUri = uriPort;
		System.out.println("toUri = "+toUri);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
		// The pull listener is installed before the first request goes out.
		initPullToLV();
		RequestParams params = new RequestParams();
		params.put("enterprise_id", enterprise_id);
		params.put("cmd", 1002);
		if (category_id != -1) {
			params.put("category_id", category_id);
		}
		params.put("page", page);
		params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
		// page is still 1 here, so this fetches the first page.
		AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
	}
	
	public void initPullToLV() {
		// Only a pull up from the bottom triggers a load, so the control works as load-more rather
		// than as a reload.
		product_lv.setMode(Mode.PULL_UP_TO_REFRESH);
		product_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		product_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		product_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		isRefreshing = false;
		product_lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (!isRefreshing) {
						isRefreshing = true;
						pullFORJOBToUpRefresh(page);
					}
				
			}
		});
	}
	
	/**
	 * The refresh listener passes the field's current value as page; the reply goes to
	 * loadMoreHandler.
	 */
	public void pullFORJOBToUpRefresh(int page){
		RequestParams params = new RequestParams();
		params.put("enterprise_id", enterprise_id);
		params.put("cmd", 1002);
		if (category_id != -1) {
			params.put("category_id", category_id);
		}
		params.put("page", page);
		params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
		AsyncGotUtil.postAsyncStr(toUri, params, loadMoreHandler);
	}
	
	
	public void stopRefresh() {
		isRefreshing = false;
		product_lv.onRefreshComplete();
	}
	
	/**
	 * Retries with the current page, which did not advance after the failure that showed the tip.
	 */
	public void updateData() {
		CustomProgress.show(this, "数据加载中...", true, null);
		tip_tv.setText("");
		RequestParams params = new RequestParams();
		params.put("enterprise_id", enterprise_id);
		params.put("cmd", 1002);
		if (category_id != -1) {
			params.put("category_id", category_id);
		}
		params.put("page", page);
		params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
		AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
	}
	
	private void initView() {
		// enterprise_id defaults to 0 when the extra is absent.
		enterprise_id = getIntent().getIntExtra("enterprise_id", 0);
		category_id = getIntent().getIntExtra("category_id", -1);
		type_tv = (TextView) findViewById(R.id.type_tv);
		type_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Categories come from the last parsed reply, so the picker stays unavailable
				// until a reply with a category list has arrived.
				if (productData == null || productData.category == null || productData.category.size() == 0) {
					Toast.makeText(ShoperProductActivity.this, "没有数据获取", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The categories are handed over through a static field of ProductActvity rather
				// than the intent; the choice comes back in onActivityResult for request code 200.
				ProductActvity.static_categorys = productData.category;
				Intent intent = new Intent(ShoperProductActivity.this, ProCategoryActivity.class);
				intent.putExtra("uriPort", uriPort);
				ShoperProductActivity.this.startActivityForResult(intent, 200);
			}
		});
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		tip_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateData();
			}
		});
		product_lv = (PullToRefreshListView) findViewById(R.id.product_lv);
		product_lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// id is the value from getItemId, which is the adapter position, so it indexes
				// infoDatas directly, whereas position also counts any header rows the list adds.
				productInfo = ((ProductData.ProductInfo)proDataAdapter.getItem((int)id));
				
				Intent intent = new Intent(ShoperProductActivity.this, ProductDeatilActivity.class);
				intent.putExtra("ISShoper", true);
				startActivity(intent);
			}
		});
		proDataAdapter = new ProDataAdapter(new ArrayList<ProductData.ProductInfo>());
		product_lv.setAdapter(proDataAdapter);
	}
	
	
	class ViewHoler {
		public TextView title_tv;
		public TextView intro_tv;
		public TextView money_tv;
		public ImageView enterprise_img;
	}
	
	/**
	 * Backed by a list that the handlers append to and that onActivityResult clears, with
	 * notifyDataSetChanged after each change.
	 */
	class ProDataAdapter extends BaseAdapter {

		private List<ProductData.ProductInfo> infoDatas;

		public ProDataAdapter(List<ProductData.ProductInfo> infoDatas) {
			this.infoDatas = infoDatas;
		}

		@Override
		public int getCount() {
			return infoDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return infoDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled one is offered; its child views are
			// cached in a ViewHoler stored as the view's tag.
			if (convertView == null) {
				convertView = View
						.inflate(ShoperProductActivity.this, R.layout.item_product_lvl, null);
				ViewHoler viewHoler = new ViewHoler();
				viewHoler.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				viewHoler.intro_tv = (TextView) convertView.findViewById(R.id.intro_tv);
				viewHoler.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
				
				viewHoler.enterprise_img = (ImageView) convertView
						.findViewById(R.id.enterprise_img);
				convertView.setTag(viewHoler);
			}
			ViewHoler viewHoler = (ViewHoler) convertView.getTag();
			viewHoler.title_tv.setText(infoDatas.get(position).title);
			viewHoler.intro_tv.setText(infoDatas.get(position).info);
			viewHoler.money_tv.setText("￥"+infoDatas.get(position).price);
			
			// 加载图片
			List<String> images = infoDatas.get(position).image;
			// Only the product's first image is shown, and only when its image list is non-empty.
			if (images != null && images.size() != 0) {
				ToolUtil.displayImg(images.get(0), viewHoler.enterprise_img);
			}
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 300 marks a category choice: the rows and page are reset so the new category
		// starts at page 1, and category_id is sent even when the returned value is -1.
		if (resultCode == 300) {
			category_id = data.getIntExtra("category_id", -1);
			page = 1;
			proDataAdapter.infoDatas.clear();
			proDataAdapter.notifyDataSetChanged();
			RequestParams params = new RequestParams();
			params.put("enterprise_id", enterprise_id);
			params.put("cmd", 1002);
			params.put("category_id", category_id);
			params.put("page", page);
			params.put("app_id", PanguDataUtil.getInstance().getAppId(this));
			AsyncGotUtil.postAsyncStr(toUri, params, callHandler);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide animation as the title bar's back button.
		overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
	}

}
