/*
 * Shows a paged list of enterprises fetched by POST from a URL that comes from the launching
 * intent or from saved preferences, with optional city and industry filters. initView builds the
 * pull-up list and calls setData, which requests page 1. The shared handler applies every
 * response: page 1 replaces the list, later pages are appended, and the page counter advances
 * after each non-empty result. Filter choices come back through onActivityResult, where updateData
 * restarts at page 1. The static categorys list is filled from the first response that carries it,
 * read by EpSoftFirstActivity, and cleared in onDestroy.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pan.citylist.CityListActivity;
import com.gallafen.pantongzhuang.adapter.EnterpriseFirstSortAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.EnterpriseCategoryData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSortActivity extends Activity {
	/**
	 * Endpoint taken from the intent or preferences in setData; it is copied into toUri, which
	 * every request in this class posts to.
	 */
	private String uriPort;
	private String toUri;
	private Button workTypebt, cityButton;
	private Context context;
	private EnterpriseFirstSortAdapter epFSAdapter;
	private LeftMenuData leftMenuData;
	private String cityName = null;
	/**
	 * Null means no industry filter; the detail screen receives -1 in that case.
	 */
	private Integer category_id = null;
	/**
	 * Next page to request; the handler compares it with 1 to choose between replacing and
	 * appending rows, and updateData resets it to 1.
	 */
	protected int page = 1;
	private PullToRefreshListView epsort_lv;
	private ImageView reset_img;
	/**
	 * Checked before a pull-up request is sent and cleared by the handler on every response.
	 */
	private boolean isRefreshing;
	/**
	 * Shared with EpSoftFirstActivity, which reads it when opened at level 1; it stays null until
	 * a response supplies categories.
	 */
	public static List<EnterpriseCategoryData.IndustryCategory> categorys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_entersort);
		initView();
		setListener();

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

	private void setListener() {
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		cityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, CityListActivity.class);
				// The city picker's choice is read in onActivityResult under result code 101.
				startActivityForResult(intent, 100);

			}
		});

		workTypebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Categories arrive only with a server response, so the picker opens only after
				// one has filled this list.
				if (categorys != null) {
					Intent intent = new Intent(context, EpSoftFirstActivity.class);
					intent.putExtra("uriPort", uriPort);
					intent.putExtra("level", 1);
					// EpSoftFirstActivity returns the chosen category with result code 300.
					startActivityForResult(intent, 10);
				} else {
					Toast.makeText(context, "没有子分类", Toast.LENGTH_SHORT).show();
				}

			}
		});
		reset_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityButton.setText("城市：不限");
				workTypebt.setText("行业：不限");
				cityName = null;
				category_id = null;
				// With both arguments null, updateData sends only page and app_id, so the list
				// reloads unfiltered from page 1.
				updateData(null, null);

			}
		});
		epsort_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, EnterpriseDetailActivity.class);
				intent.putExtra("uriPort", uriPort);
				intent.putExtra("id", ((EnterpriseCategoryData.EnterpriseModel) epFSAdapter.getItem((int) id)).id);
				// The detail screen gets -1 when no industry filter is set.
				if (category_id == null) {
					intent.putExtra("category_id", -1);
				} else {
					intent.putExtra("category_id", category_id);
				}

				startActivity(intent);
				overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}
		});

	}

	private Handler handler = new Handler() {
		// Each message first dismisses the progress dialog and completes the pull-up refresh, so
		// the UI is released on both success and failure.
		public void handleMessage(Message msg) {
			CustomProgress.disDia();
			epsort_lv.onRefreshComplete();
			isRefreshing = false;
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE: {

				Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
				break;
			case Constants.HANDRESUTL_OK: {
				// An empty body clears the list only when it answers a page-1 request; parsing
				// below still runs on the same body.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					if (page == 1) {

						epFSAdapter.setData(new ArrayList<EnterpriseCategoryData.EnterpriseModel>());
						epFSAdapter.notifyDataSetChanged();
					}
				}
				Gson gson = new Gson();
				EnterpriseCategoryData ecData = null;
				try {
					// Malformed JSON is swallowed and leaves ecData null, which the next branch
					// treats as an empty result.
					ecData = gson.fromJson((String) msg.obj, EnterpriseCategoryData.class);
				} catch (JsonSyntaxException e) {
				}
				if (ecData == null || ecData.data == null || ecData.data.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					if (page == 1) {

						epFSAdapter.setData(new ArrayList<EnterpriseCategoryData.EnterpriseModel>());
						epFSAdapter.notifyDataSetChanged();
					}
				} else {
					System.out.println("ecdata = " + (ecData == null));
					// Page 1 replaces the rows and later pages append. For example, the first load
					// sets page to 2, the next pull-up requests page 2, its rows are appended, and
					// page becomes 3.
					if (page == 1) {
						epFSAdapter.setData(ecData.data);
					} else {

						epFSAdapter.addData(ecData.data);

					}

					epFSAdapter.notifyDataSetChanged();
					if (page == 1) {
						// The adapter is attached only when the first page arrives; later pages
						// just notify it.
						epsort_lv.setAdapter(epFSAdapter);

					}
					// The counter advances only when rows came back, so an empty page is requested
					// again on the next pull.
					page++;
				}
				// The first response that carries categories fills the shared list, and later
				// responses leave it unchanged.
				if (categorys == null && ecData != null) {
					categorys = ecData.category;
				}
			}

				break;

			}
		};
	};

	private void initView() {
		context = this;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		}
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
		findViewById(R.id.sortll).setVisibility(View.VISIBLE);
		workTypebt = (Button) findViewById(R.id.workTypebt);
		cityButton = (Button) findViewById(R.id.citybt);
		reset_img = (ImageView) findViewById(R.id.reset_img);
		epFSAdapter = new EnterpriseFirstSortAdapter(context);
		epsort_lv = (PullToRefreshListView) findViewById(R.id.epsort_lv);
		// Only pulling up triggers a refresh, which loads the next page.
		epsort_lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		epsort_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		epsort_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		epsort_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		isRefreshing = false;
		epsort_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					// page already points at the next unloaded page.
					pullREToUpRefresh(page);
				}

			}

		});

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
		setData();
	}

	/**
	 * Sends the current city and category filters with the page, so appended pages match the
	 * filtered list.
	 */
	public void pullREToUpRefresh(final int page) {
		RequestParams params = new RequestParams();

		params.put("app_id", leftMenuData.app_id);
		params.put("page", page);
		params.put("category_id", category_id);
		params.put("city", cityName);
		System.out.println("page = " + page + ",category_id = " + category_id + ",city = " + cityName);

		AsyncGotUtil.postAsyncStr(toUri, params, handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared list makes the next visit wait for categories from a fresh response.
		categorys = null;
	}

	/**
	 * Resolves the endpoint and requests unfiltered page 1. An endpoint from the intent is saved
	 * to preferences; without one, the saved value is used.
	 */
	public void setData() {

		SharedPreferences preferences = getSharedPreferences("EnterpriseSortActivityData", MODE_PRIVATE);

		uriPort = getIntent().getStringExtra("uriPort");

		if (uriPort != null) {
			preferences.edit().putString("uriPort", uriPort).commit();

		} else {
			Toast.makeText(this, "uriport 为空", Toast.LENGTH_SHORT).show();
			String temuri = preferences.getString("uriPort", null);
			if (temuri == null) {
				// With no endpoint from either source, toUri stays null and nothing is requested.
				return;
			} else {

				uriPort = temuri;

			}

		}
		toUri = uriPort;

		CustomProgress.show(this, "正在加载数据...", true, null);
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("app_id", leftMenuData.app_id);

		AsyncGotUtil.postAsyncStr(toUri, params, handler);

	}

	/**
	 * 
	 * 得到结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 101 comes from the city picker; an empty city leaves both the button text and the list
		// unchanged.
		if (resultCode == 101) {
			cityName = data.getStringExtra("city");
			if (!TextUtils.isEmpty(cityName)) {
				cityButton.setText("城市:" + cityName);
				updateData(cityName, category_id);
			}

		}
		if (resultCode == 300) {

			// -1 is the default when the extra is missing and means nothing was chosen, so no
			// reload happens.
			category_id = data.getIntExtra("category_id", -1);
			System.out.println("EnterpriseSortActivity category_id = " + category_id);
			if (category_id != -1) {

				workTypebt.setText("行业:" + data.getStringExtra("name"));
				updateData(cityName, category_id);
			}

		}

	}

	/**
	 * Any filter change restarts at page 1, so the handler replaces the list instead of appending.
	 * For example, picking a city while page is 4 sends page 1 with that city and the current
	 * category.
	 */
	private void updateData(String cname, Integer cid) {

		RequestParams params = new RequestParams();
		if (cname != null) {
			params.put("city", cname);

		}
		if (cid != null) {
			params.put("category_id", cid.intValue());
		}
		page = 1;
		params.put("page", page);
		params.put("app_id", leftMenuData.app_id);
		CustomProgress.show(this, "正在筛选数据...", false, null);
		System.out.println(cname + "," + category_id + "," + page);
		AsyncGotUtil.postAsyncStr(toUri, params, handler);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
