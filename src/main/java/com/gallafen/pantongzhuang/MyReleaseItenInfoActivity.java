/*
 * Shows a paged list of the items the logged-in user has published under one menu entry, which
 * arrives as a serialized MyReleaseView in the launching intent. onCreate builds the title bar and
 * the list, then initData posts the first-page request, and initDataHandler replaces the adapter's
 * list with the reply. Each pull-up calls pullREToUpRefresh with the current page, and
 * loadMoreHandler appends that reply to the same list. Both handlers share the page counter.
 * Tapping a row opens SupplyDetailActivity with that row's data.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.MyReleaseView;
import com.gallafen.pantongzhuang.view.SupplyFragmentLV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseItenInfoActivity  extends Activity{
	
	private static final int FIRST_PAGE = 1;
	private PullToRefreshListView lv_myreleaseItem;
	/**
	 * Next page number to request. The first-page reply resets it to FIRST_PAGE, and each reply
	 * that returns rows advances it by one.
	 */
	protected int page = FIRST_PAGE;
	private TextView title_tv;
	private TextView back_tv;
	private TextView uploadData_tv;
	private String title;
	
	private MyReleaseView myReleaseView;
	private MyReleaseItemInfosAdapter myReleaseItemInfosAdapter;

	/**
	 * Initial empty backing list handed to the adapter. Once notifyAdapter runs, the adapter holds
	 * the list it was given instead, so this field no longer tracks what is displayed.
	 */
	private ArrayList<SupplyFragmentLV.SupplyModularData> myReleaseItems;
	/**
	 * Guards pull-up loads. It is set when a load starts and cleared only in stopRefresh, so
	 * further pulls while a request is pending are dropped.
	 */
	private boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myreleaseiteninfo);
		
		initTitleBar();
		
		// initView must run before initData, because the reply handler writes into the adapter
		// that initView creates.
		initView();
		
		
		initData();
		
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
	
	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		uploadData_tv = (TextView) findViewById(R.id.type_tv);
		
		title_tv.setText("发布内容");
		back_tv.setVisibility(View.INVISIBLE);
		uploadData_tv.setVisibility(View.GONE);
		
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		
		// If the configured colour cannot be read, the exception is swallowed and the layout's own
		// background stays.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
			
		} catch (Exception e) {
			
		}
		
		/**
		 * 返回
		 */
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AEffectUtil.OUT_ANIM(MyReleaseItenInfoActivity.this);
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		AEffectUtil.OUT_ANIM(this);
	}
	
	
	/**
	 * Handles the first-page request: START and FINISH show and dismiss the progress dialog, and
	 * OK replaces the whole list.
	 */
	private Handler initDataHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case Constants.HANDRESUTL_START:
				
				//显示 获取数据 进度对话框
				CustomProgress.show(MyReleaseItenInfoActivity.this, "正在获取数据...",true,null);
				break;
			case Constants.HANDRESUTL_FINISH:
				
				CustomProgress.disDia();
				break;
			case Constants.HANDRESUTL_OK:
				// Reset to the first page because this reply replaces the list. With rows it then
				// becomes 2, so the next pull-up asks for page 2; with none it stays 1.
				page = FIRST_PAGE ;
				String str = msg.obj.toString();
				
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(),R.string.no_more_data);
					break;
				}

				SupplyFragmentLV supplyFragmentLV = new Gson().fromJson(str, SupplyFragmentLV.class);
				if (supplyFragmentLV != null && !ToolUtil.isListEmpty(supplyFragmentLV.data)) {
					notifyAdapter(supplyFragmentLV.data);
					page++ ;
				}else {
					TipUtil.showTip(getApplicationContext(),R.string.no_more_data);
					
					// An empty list is installed so rows from an earlier load are cleared from the
					// screen.
					notifyAdapter(new ArrayList<SupplyFragmentLV.SupplyModularData>());
					
				}
				break;
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();

				break;
			}
		};
	};
	
	/**
	 * Swaps the adapter's backing list for the given one rather than copying it, so later pages
	 * are appended into this same list object.
	 */
	public void notifyAdapter(List<SupplyFragmentLV.SupplyModularData> myReleaseItems){
		myReleaseItemInfosAdapter.myReleaseItems = myReleaseItems;
		myReleaseItemInfosAdapter.notifyDataSetChanged();
	}
	
	private void initData() {
		title = getIntent().getStringExtra("title");
		TipUtil.showTip(getApplicationContext(), title);
		
		// The launching intent must carry this extra, because its port and id go straight into the
		// request.
		myReleaseView = (MyReleaseView) getIntent().getSerializableExtra("MyReleaseView");
		// Same parameter set as pullREToUpRefresh; only the page value and the reply handler
		// differ.
		RequestParams params = new RequestParams() ;
		
		params.put("port",myReleaseView.port);
		params.put("cmd", 1006);
		params.put("user_id", ToolUtil.getLoginUserId(this));
		params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
		params.put("menu_id", myReleaseView.id);
		// page is still FIRST_PAGE here, since nothing has loaded yet.
		params.put("page", page);
		Log.e("MyLog",myReleaseView.port+";"+ToolUtil.getLoginUserId(this));
		
		AsyncGotUtil.postAsyncStr(
			PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port,	
			params,initDataHandler);
	}
	
	private void initView() {
		
		lv_myreleaseItem = (PullToRefreshListView) findViewById(R.id.lv_myreleaseItem);
		
		// Only the bottom edge triggers a refresh, so the list can load further pages but cannot
		// reload from the top.
		lv_myreleaseItem.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		
		lv_myreleaseItem.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        lv_myreleaseItem.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        lv_myreleaseItem.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		
        //创建初始化数据源
		myReleaseItems = new ArrayList<SupplyFragmentLV.SupplyModularData>();
		myReleaseItemInfosAdapter = new MyReleaseItemInfosAdapter(myReleaseItems);
		
		lv_myreleaseItem.setAdapter(myReleaseItemInfosAdapter);
		
		isRefreshing = false;
		lv_myreleaseItem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A second pull while one is pending returns without sending a request; the flag
				// is reset in stopRefresh.
				if(!isRefreshing){
					isRefreshing = true ;
				}else{
					return ;
				}
				// page already points at the next unfetched page, for example 2 after a non-empty
				// first page.
				pullREToUpRefresh(page);
				
			}

			
		});
		
		/**
		 * listview的item的点击监听,触发进入详情  ---
		 */
		lv_myreleaseItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so id indexes the adapter's list directly.
				SupplyFragmentLV.SupplyModularData supplyModularData =(SupplyFragmentLV.SupplyModularData) myReleaseItemInfosAdapter.getItem((int) id);
				
				Intent intent = new Intent(getApplicationContext(),
						SupplyDetailActivity.class);
				intent.putExtra("supplyModularData",supplyModularData);
				MyReleaseItenInfoActivity.this.startActivity(intent);
				AEffectUtil.IN_ANIM(MyReleaseItenInfoActivity.this);
			}
		});
	}
	
	
	
	/**
	 * Clears the guard and hides the pull-up footer. It is called when loadMoreHandler receives
	 * FINISH.
	 */
	public void stopRefresh() {
		
		isRefreshing = false;
		lv_myreleaseItem.onRefreshComplete();
	}
	
	/**
	 * Requests the given page for the same menu entry as initData, but routes the reply to
	 * loadMoreHandler. Without a MyReleaseView, nothing is sent.
	 */
	public void pullREToUpRefresh(int page){
		
		if (myReleaseView != null) {
			RequestParams params = new RequestParams() ;
			
			params.put("port",myReleaseView.port);
			params.put("cmd", 1006);
			params.put("user_id", ToolUtil.getLoginUserId(this));
			params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
			params.put("menu_id", myReleaseView.id);
			params.put("page", page);
			Log.e("MyLog", "-->page = "+ page );
			AsyncGotUtil.postAsyncStr(
				PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port,	
				params,loadMoreHandler);
		}
	}
	
	/**
	 * Handles page replies. There is no progress dialog for START, OK appends rows, and FINISH
	 * ends the refresh state.
	 */
	private Handler loadMoreHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			
			case Constants.HANDRESUTL_OK:
				
				if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
					Toast.makeText(getApplicationContext(), "没有更多数据",Toast.LENGTH_SHORT).show();
					break;
				}
				Gson gson = new Gson();
				
				String json = msg.obj.toString();
				SupplyFragmentLV supplyFragmentLV = gson.fromJson(json, SupplyFragmentLV.class);
				if(supplyFragmentLV == null || supplyFragmentLV.data == null || supplyFragmentLV.data.size()==0){
					Toast.makeText(getApplicationContext(), "没有更多数据",Toast.LENGTH_SHORT).show();
					break;
				}
				// The counter advances only when rows arrived, so an empty page is requested again
				// on the next pull.
				page++ ;
				
				// Appends to whichever list notifyAdapter last installed, keeping earlier pages
				// above the new rows.
				myReleaseItemInfosAdapter.myReleaseItems.addAll(supplyFragmentLV.data);
				myReleaseItemInfosAdapter.notifyDataSetChanged();
				break;
				
				
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据获取失败",Toast.LENGTH_SHORT).show();
				break;
				
				
			case Constants.HANDRESUTL_FINISH:
				stopRefresh();
				break;
				
				
			}
		};
	};
	
	class MyReleaseItemInfosAdapter extends BaseAdapter{
		private List<SupplyFragmentLV.SupplyModularData> myReleaseItems ; 
		public MyReleaseItemInfosAdapter(List<SupplyFragmentLV.SupplyModularData> data) {
			this.myReleaseItems = data;
		}
		@Override
		public int getCount() {
			
			return this.myReleaseItems.size(); 
		}
		@Override
		public Object getItem(int position) {
			
			return myReleaseItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is offered. The ViewHolder stored in
			// the tag avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_myrelease_iteminfo_lv, null);
				viewHolder = new ViewHolder();
				viewHolder.typeName_tv = (TextView) convertView.findViewById(R.id.typeName_tv);
				viewHolder.releaseTime_tv = (TextView) convertView.findViewById(R.id.releaseTime_tv);
				viewHolder.release_imageView = (ImageView) convertView.findViewById(R.id.release_imageView);
				viewHolder.release_title_tv = (TextView) convertView.findViewById(R.id.release_title_tv);
				
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			
			viewHolder.typeName_tv.setText(myReleaseItems.get(position).type);
			viewHolder.releaseTime_tv.setText("发布自:"+myReleaseItems.get(position).time);
			
			// 显示列表中的第一张图片
			ToolUtil.displayImg(ToolUtil.isListEmpty(myReleaseItems.get(position).image) ? null : String.valueOf(myReleaseItems.get(position).image.get(0)), viewHolder.release_imageView);
			viewHolder.release_title_tv.setText(myReleaseItems.get(position).title);
			return convertView;
		}
		
	}
	
	 class  ViewHolder{
		  TextView typeName_tv;
		  TextView releaseTime_tv;
		  ImageView release_imageView;
		  TextView release_title_tv;
	  }

	

}
