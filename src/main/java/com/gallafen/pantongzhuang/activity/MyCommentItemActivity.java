/*
 * Lists the signed-in user's comments, each shown with the news item it belongs to, and loads
 * further pages when the list is pulled up. initData fetches the first page with command 1010 and
 * replaces the adapter's list, while pullREToUpRefresh requests the current page and appends the
 * result. Both share the page field, which rises only after a non-empty batch. They also share
 * isRefreshing, which a pull-up sets and stopRefresh clears when the request finishes. Responses
 * reach an IHanderlOK callback through a CommonHandler and are parsed from JSON into
 * MyCommentItems.
 */
package com.gallafen.pantongzhuang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.gallafen.pantongzhuang.view.CommentItemView;
import com.gallafen.pantongzhuang.view.CommonHandler;
import com.gallafen.pantongzhuang.view.CommonHandler.IHanderlOK;
import com.gallafen.pantongzhuang.view.CommonHandler.SimpleIHandlerOk;
import com.gallafen.pantongzhuang.view.CommonViewHolder;
import com.gallafen.pantongzhuang.view.MyCommentItems;

import java.util.ArrayList;
import java.util.List;

public class MyCommentItemActivity extends TitlebarActivity {
	/**
	 * Next page to request: 1 for the first load, then one higher after each batch that has
	 * comments, so the first pull-up asks for page 2.
	 */
	private int page = 1;
	private PullToRefreshListView commentItem_lv;
	private boolean isRefreshing;
	private CommentItemAdapter commentItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentitems);
		super.setInTitleBar();
		getTitlebarTitleTv().setText(getIntent().getStringExtra("title"));
		initView();
		// initView must run first because it creates the adapter that the response callback writes
		// into.
		initData();
	}

	private void initView() {
		// Assigns commentItem_lv, so it has to come before the listener setup below.
		initPullTOLv();
		isRefreshing = false;
		commentItem_lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Skips the gesture while a previous load-more is still pending.
				if (!isRefreshing) {
					isRefreshing = true;
					pullREToUpRefresh(page);
				}
			}
		});
		
		commentItem_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommentItemView commentItemView = commentItemAdapter.getItem((int)id);
			}
		});
		
		// An empty mutable list lets pull-up results be appended even if the first load brought
		// nothing.
		List<CommentItemView> commentItemViewList = new ArrayList<CommentItemView>();
		commentItemAdapter = new CommentItemAdapter(this, commentItemViewList);
		commentItem_lv.setAdapter(commentItemAdapter);

	}

	/**
	 * The page parameter hides the field of the same name, so the success callback names the field
	 * as MyCommentItemActivity.this.page to advance it.
	 */
	public void pullREToUpRefresh(int page) {
		RequestParams reqParams = new RequestParams();
		reqParams.put("cmd", 1010);
		reqParams.put("user_id", ToolUtil.getLoginUserId(this));
		reqParams.put("page", page);
		IHanderlOK iHanderlOK = new SimpleIHandlerOk() {
			
			@Override
			public void handerStart(Message msg) {
			}
			
			@Override
			public void handerFinish(Message msg) {
				// Runs on the finish message, apart from the success path, so clearing the flag
				// does not depend on whether rows were added.
				stopRefresh();
			}
			
			@Override
			public void handerOk(Message msg) {
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				} else {
					MyCommentItems myCommentItems = new Gson().fromJson(msg.obj.toString(), MyCommentItems.class);
					if (ToolUtil.isListEmpty(myCommentItems.comment)) {
						TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
					} else {
						// Appends in place to the list created in initView or installed by
						// initData.
						commentItemAdapter.mDatas.addAll(myCommentItems.comment);
						commentItemAdapter.notifyDataSetChanged();
						MyCommentItemActivity.this.page++;
					}
				}
			}
		};
		
		// The callback is wrapped in a CommonHandler bound to this activity before it is passed to
		// the async post.
		AsyncGotUtil.postAsyncStr(PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port, reqParams, new CommonHandler(this, iHanderlOK));
	}

	protected void stopRefresh() {
		isRefreshing = false;
		commentItem_lv.onRefreshComplete();
	}

	/**
	 * Sets the list to pull-up only and labels just the end loading layout.
	 */
	public void initPullTOLv() {
		commentItem_lv = (PullToRefreshListView) findViewById(R.id.lv_myCommentItem);
		commentItem_lv.setMode(Mode.PULL_UP_TO_REFRESH);
		commentItem_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		commentItem_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		commentItem_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
	}

	private void initData() {
		RequestParams reqParams = new RequestParams();
		reqParams.put("cmd", 1010);
		reqParams.put("user_id", ToolUtil.getLoginUserId(this));
		reqParams.put("page", page);
		// Only handerOk is overridden for the first load.
		IHanderlOK iHanderlOK = new SimpleIHandlerOk() {
			
			@Override
			public void handerOk(Message msg) {
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				} else {
					MyCommentItems myCommentItems = new Gson().fromJson(msg.obj.toString(), MyCommentItems.class);
					if (ToolUtil.isListEmpty(myCommentItems.comment)) {
						TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
					} else {
						// Replaces the list outright; later pull-ups append to this one.
						commentItemAdapter.mDatas = myCommentItems.comment;
						commentItemAdapter.notifyDataSetChanged();
						page++;
					}
				}
			}
		};
		
		AsyncGotUtil.postAsyncStr(PanguDataUtil.getInstance().getLeftMenuData(this).person_center_port, reqParams, new CommonHandler(this, iHanderlOK));
	}

	/**
	 * Binds each CommentItemView to the lv_news_usercomment row through CommonViewHolder, showing
	 * the author, time, text and the news item that was commented on.
	 */
	class CommentItemAdapter extends CommonAdapter<CommentItemView> {

		public CommentItemAdapter(Context context, List<CommentItemView> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonViewHolder commonViewHolder = CommonViewHolder.get(MyCommentItemActivity.this, convertView, parent, R.layout.lv_news_usercomment, position);
			ImageView faceImageView = (ImageView) commonViewHolder.getView(R.id.faceImageView);
			TextView nickName_tv = (TextView) commonViewHolder.getView(R.id.nickName_tv);
			TextView time_tv = (TextView) commonViewHolder.getView(R.id.time_tv);
			TextView content_tv = (TextView) commonViewHolder.getView(R.id.content_tv);
			ImageView news_image = (ImageView) commonViewHolder.getView(R.id.news_image);
			TextView news_title = (TextView) commonViewHolder.getView(R.id.news_title);
			CommentItemView commentItemView = mDatas.get(position);
			
			ToolUtil.displayImgWithMyloginOption(commentItemView.icon, faceImageView);
			nickName_tv.setText(commentItemView.nick_name);
			time_tv.setText(commentItemView.time);
			// A non-zero reply_userId marks a reply: reply_nickName "A" with details "hi" shows as
			// "回复 A: hi", while zero shows the details alone.
			if (commentItemView.reply_userId != 0) {
				content_tv.setText("回复 " + commentItemView.reply_nickName + ": " +commentItemView.details);
			} else {
				content_tv.setText(commentItemView.details);
			}
			ToolUtil.displayImgWithMyloginOption(commentItemView.news.image, news_image);
			news_title.setText(commentItemView.news.title);
			// The like view and reply-count view of the shared row layout are hidden in this list.
			commonViewHolder.getView(R.id.good_tv).setVisibility(View.GONE);
			commonViewHolder.getView(R.id.reply_commentCount_tv).setVisibility(View.GONE);
			
			return commonViewHolder.getConvertView();
		}
	}
}
