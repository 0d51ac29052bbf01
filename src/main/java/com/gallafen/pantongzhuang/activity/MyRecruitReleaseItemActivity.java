/*
 * Shows, page by page, the recruitment posts the logged-in user published under one menu. The menu
 * arrives as a serialized MyReleaseView extra, and its port and id go into each request. loadData
 * posts cmd 1006 for the current page. The handler then either appends the parsed items and
 * advances page, or shows a no-more-data tip when the reply is empty. isRefreshing is set before
 * each request and cleared in handerFinish, so a pull-up while a request is outstanding starts no
 * second one.
 */
package com.gallafen.pantongzhuang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.CommonAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.CommonHandler;
import com.gallafen.pantongzhuang.view.CommonHandler.SimpleIHandlerOk;
import com.gallafen.pantongzhuang.view.CommonViewHolder;
import com.gallafen.pantongzhuang.view.MyRecruitReleaseView;
import com.gallafen.pantongzhuang.view.MyRecruitReleaseView.MyRecruitReleaseItemView;
import com.gallafen.pantongzhuang.view.MyReleaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布：某个招聘栏目中用户自己发布的招聘（仿 MyReleaseItenInfoActivity，分页）
 */
public class MyRecruitReleaseItemActivity extends TitlebarActivity {
	private PullToRefreshListView lv_myreleaseItem;
	private MyReleaseView myReleaseView;
	private RecruitReleaseAdapter recruitReleaseAdapter;
	/**
	 * True from the moment a request is sent until its handerFinish runs; it guards against
	 * overlapping page loads.
	 */
	private boolean isRefreshing;
	/**
	 * Next page to request. It starts at 1 and rises by one only after a non-empty page, so an
	 * empty reply leaves it unchanged and the next pull asks for the same page again.
	 */
	protected int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreleaseiteninfo);
		super.setInTitleBar();
		getTitlebarTitleTv().setText("发布内容");
		myReleaseView = (MyReleaseView) getIntent().getSerializableExtra("MyReleaseView");
		lv_myreleaseItem = (PullToRefreshListView) findViewById(R.id.lv_myreleaseItem);
		// Only pull-up at the bottom is enabled; it loads the next page rather than reloading from
		// the top.
		lv_myreleaseItem.setMode(Mode.PULL_UP_TO_REFRESH);
		lv_myreleaseItem.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					loadData();
				}
			}
		});
		recruitReleaseAdapter = new RecruitReleaseAdapter(this, new ArrayList<MyRecruitReleaseItemView>());
		lv_myreleaseItem.setAdapter(recruitReleaseAdapter);
		// The first load does not go through onRefresh, so the guard is set here by hand.
		isRefreshing = true;
		loadData();
	}

	// 获取第page页
	private void loadData() {
		RequestParams params = new RequestParams();
		// Requires the MyReleaseView extra in the intent; its port and id select the column.
		params.put("port", myReleaseView.port);
		params.put("cmd", 1006);
		params.put("user_id", ToolUtil.getLoginUserId(this));
		params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
		params.put("menu_id", myReleaseView.id);
		params.put("page", page);
		// The request goes to the person-center port from the left-menu data. The column's own
		// port is sent only as a parameter.
		AsyncGotUtil.postAsyncStr(PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port, params, new CommonHandler(this, new SimpleIHandlerOk() {
			@Override
			public void handerOk(Message msg) {
				MyRecruitReleaseView myRecruitReleaseView = new Gson().fromJson(msg.obj.toString(), MyRecruitReleaseView.class);
				// A null parse result and an empty data list are treated alike: nothing is
				// appended and page stays put.
				if (myRecruitReleaseView == null || ToolUtil.isListEmpty(myRecruitReleaseView.data)) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				} else {
					// Items are appended below those already shown, so after pages 1 and 2 have
					// loaded, page is 3.
					recruitReleaseAdapter.mDatas.addAll(myRecruitReleaseView.data);
					recruitReleaseAdapter.notifyDataSetChanged();
					page++;
				}
			}

			@Override
			public void handerFinish(Message msg) {
				super.handerFinish(msg);
				// Clearing the flag here re-enables pulling, and onRefreshComplete ends the
				// pull-to-refresh loading state.
				isRefreshing = false;
				lv_myreleaseItem.onRefreshComplete();
			}
		}));
	}

	/**
	 * Binds the growing item list to item_recruit_lv rows, with the consultation button hidden on
	 * every row.
	 */
	class RecruitReleaseAdapter extends CommonAdapter<MyRecruitReleaseItemView> {

		public RecruitReleaseAdapter(Context context, List<MyRecruitReleaseItemView> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For a recycled row, CommonViewHolder returns the holder cached in convertView's tag,
			// so each control is looked up only once per row view.
			CommonViewHolder commonViewHolder = CommonViewHolder.get(MyRecruitReleaseItemActivity.this, convertView, parent, R.layout.item_recruit_lv, position);
			MyRecruitReleaseItemView item = mDatas.get(position);
			((TextView) commonViewHolder.getView(R.id.titletv)).setText(item.name);
			((TextView) commonViewHolder.getView(R.id.jobAddresstv)).setText(item.job + "/" + item.experience);
			ToolUtil.displayImg(item.icon, (ImageView) commonViewHolder.getView(R.id.recruit_img));
			commonViewHolder.getView(R.id.consultationBt).setVisibility(View.GONE);
			return commonViewHolder.getConvertView();
		}
	}
}
