/*
 * Shows a pull-to-load-more list of the signed-in user's collected or published items for one menu
 * entry, and opens a news detail screen when a row is tapped. initData sends the first request,
 * and initDataHandler replaces the adapter's list with the result. Each pull-up calls
 * pullREToUpRefresh, whose loadMoreHandler appends the next batch. Both handlers share the page
 * counter, which advances only after a batch that has items, and isRefreshing blocks a new pull-up
 * request until loadMoreHandler gets the finish message. The menu entry and the list kind come
 * from the starting intent's "MyReleaseView" and "title" extras.
 */
package com.gallafen.pantongzhuang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.NewsDetailActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.CommonAdapter;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.CommonViewHolder;
import com.gallafen.pantongzhuang.view.MyCollectionView;
import com.gallafen.pantongzhuang.view.MyCollectionView.MyCollectionItem;
import com.gallafen.pantongzhuang.view.MyReleaseView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionItenInfoActivity extends TitlebarActivity {
	private PullToRefreshListView lv_myreleaseItem;
	private MyCollectionInfosAdapter myCollectionInfosAdapter;
	private MyReleaseView myReleaseView;
	private String title;
	/**
	 * True from the moment a pull-up request is sent until stopRefresh runs, so repeated pull
	 * gestures do not send overlapping requests for the same page.
	 */
	private boolean isRefreshing;
	/**
	 * Next page to request. It starts at 1, is set back to 1 when the first load succeeds, and
	 * then rises by one per non-empty batch: the first load gets page 1 and leaves 2, and the
	 * first pull-up asks for page 2 and leaves 3. An empty batch leaves it unchanged, so the next
	 * pull asks for the same page again.
	 */
	protected int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreleaseiteninfo);
		super.setInTitleBar();
		getTitlebarTitleTv().setText("收藏内容");
		// initView runs first so the adapter exists before either response handler writes into it.
		initView();
		initData();
	}

	private void initData() {
		title = getIntent().getStringExtra("title");
		myReleaseView = (MyReleaseView) getIntent().getSerializableExtra("MyReleaseView");
		RequestParams reqParams = new RequestParams();
		reqParams.put("port", myReleaseView.port);
		// The command is picked from the title: 1006 for published items and 1008 for collected
		// ones; any other title sends the request with no cmd.
		if (title.equals("我的发布")) {
			reqParams.put("cmd", 1006);
		} else if (title.equals("我的收藏")) {
			reqParams.put("cmd", 1008);
		}
		reqParams.put("user_id", ToolUtil.getLoginUserId(this));
		reqParams.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
		reqParams.put("menu_id", myReleaseView.id);
		reqParams.put("page", page);
		// The reply goes to initDataHandler, which replaces the list rather than appending to it.
		AsyncGotUtil.postAsyncStr(PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port, reqParams, initDataHandler);
	}

	private void initView() {
		lv_myreleaseItem = (PullToRefreshListView) findViewById(R.id.lv_myreleaseItem);
		// 设置上拉或者下拉更新
		lv_myreleaseItem.setMode(Mode.PULL_UP_TO_REFRESH);
		// Only the end (footer) loading layout gets labels, which matches the pull-up-only mode.
		lv_myreleaseItem.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_myreleaseItem.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		lv_myreleaseItem.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		isRefreshing = false;
		lv_myreleaseItem.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignores the gesture while an earlier load-more is still running; the current
				// page value is passed so the request asks for the next unfetched page.
				if (!isRefreshing) {
					isRefreshing = true;
					pullREToUpRefresh(page);
				}
			}
		});
		
		lv_myreleaseItem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into the adapter's list.
				MyCollectionItem myCollectionItem = myCollectionInfosAdapter.getItem((int)id);
				Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
				intent.putExtra("id", myCollectionItem.collection_id);
				intent.putExtra("menu_id", myCollectionItem.menu_id);
				intent.putExtra("uriPort", myCollectionItem.port);
				intent.putExtra("imageUri", myCollectionItem.collection_image);
				startActivity(intent);
				AEffectUtil.IN_ANIM(MyCollectionItenInfoActivity.this);
			}
		});
		
		// Starts with an empty mutable list, so loadMoreHandler's addAll has something to append
		// to even if the first load brings nothing.
		myCollectionInfosAdapter = new MyCollectionInfosAdapter(this, new ArrayList<MyCollectionItem>());
		lv_myreleaseItem.setAdapter(myCollectionInfosAdapter);

	}

	/**
	 * Clears the in-flight flag and hides the footer spinner; loadMoreHandler calls it on the
	 * finish message so the next pull-up can send a request.
	 */
	public void stopRefresh() {
		isRefreshing = false;
		lv_myreleaseItem.onRefreshComplete();
	}

	/**
	 * Handles the first-page request and shows a blocking progress dialog between the start and
	 * finish messages; a failure shows the same no-more-data tip as an empty result.
	 */
	private Handler initDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据获取失败
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				break;
			// 数据获取成功
			case Constants.HANDRESUTL_OK:
				// Reset before parsing so a successful reply always counts from page 1; a
				// non-empty list then moves it to 2.
				page = 1;
				// An empty body stops here with a tip and leaves the list as it was.
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
					return;
				}
				MyCollectionView myCollectionView = new Gson().fromJson(msg.obj.toString(), MyCollectionView.class);
				if (myCollectionView != null && !ToolUtil.isListEmpty(myCollectionView.my_collection)) {
					// The adapter's list is replaced by the parsed one, which later pull-ups
					// append to.
					myCollectionInfosAdapter.mDatas = myCollectionView.my_collection;
					myCollectionInfosAdapter.notifyDataSetChanged();
					page++;
				} else {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				}
				break;
			// 初始化
			case Constants.HANDRESUTL_START:
				CustomProgress.show(MyCollectionItenInfoActivity.this, "正在获取数据...", true, null);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles pull-up requests: it appends each non-empty batch to the existing rows and ends the
	 * refresh state on the finish message; it has no start case, so no progress dialog appears.
	 */
	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			// 成功
			case Constants.HANDRESUTL_OK:

				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
					return;
				}
				MyCollectionView myCollectionView = new Gson().fromJson(msg.obj.toString(), MyCollectionView.class);
				if (myCollectionView != null && !ToolUtil.isListEmpty(myCollectionView.my_collection)) {
					// Appends in place, so rows already on screen keep their positions.
					myCollectionInfosAdapter.mDatas.addAll(myCollectionView.my_collection);
					myCollectionInfosAdapter.notifyDataSetChanged();
					page++;
				} else {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				}
				break;
			// 停止刷新
			case Constants.HANDRESUTL_FINISH:
				stopRefresh();
				break;
			}
		};
	};
	/**
	 * Builds the same request as initData but for the given page, and routes the reply to
	 * loadMoreHandler. The constant-first equals means any title other than the collection one,
	 * including null, sends 1006.
	 */
	public void pullREToUpRefresh(int page) {
		if (myReleaseView != null) {
			RequestParams reqParams = new RequestParams();
			reqParams.put("port", myReleaseView.port);
			reqParams.put("cmd", "我的收藏".equals(title) ? 1008 : 1006);
			reqParams.put("user_id", ToolUtil.getLoginUserId(this));
			reqParams.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
			reqParams.put("menu_id", myReleaseView.id);
			reqParams.put("page", page);
			Log.e("MyLog", "-->page = " + page);
			AsyncGotUtil.postAsyncStr(PanguDataUtil.getInstance().getLeftMenuData(MyCollectionItenInfoActivity.this).person_center_port, reqParams, loadMoreHandler);
		}
	}

	/**
	 * Binds each MyCollectionItem to the news_item_info row layout and reuses recycled rows
	 * through CommonViewHolder.
	 */
	class MyCollectionInfosAdapter extends CommonAdapter<MyCollectionItem> {

		public MyCollectionInfosAdapter(Context context, List<MyCollectionItem> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonViewHolder commonViewHolder = CommonViewHolder.get(MyCollectionItenInfoActivity.this, convertView, parent, R.layout.news_item_info, position);
			ImageView news_info_image = (ImageView) commonViewHolder.getView(R.id.news_info_image);
			TextView news_info_list_title = (TextView) commonViewHolder.getView(R.id.news_info_list_title);
			TextView news_info_list_comment_num = (TextView) commonViewHolder.getView(R.id.news_info_list_comment_num);
			TextView news_info_list_click_num = (TextView) commonViewHolder.getView(R.id.news_info_list_click_num);
			// The row layout's description view is hidden; only the image, title, comment count
			// and click count are filled.
			commonViewHolder.getView(R.id.news_info_list_description).setVisibility(View.GONE);
			
			MyCollectionItem myCollectionItem = mDatas.get(position);
			
			ToolUtil.displayImgWithMyOption(myCollectionItem.collection_image, news_info_image);
			news_info_list_title.setText(myCollectionItem.collection_title);
			// Adding an empty string turns the number into text, so the CharSequence overload of
			// setText is chosen.
			news_info_list_comment_num.setText(myCollectionItem.comment_number + "");
			news_info_list_click_num.setText(myCollectionItem.clicks + "");
			
			return commonViewHolder.getConvertView();
		}
	}

}
