/*
 * Shows one comment thread: a header row with the root comment and its news item, followed by
 * paged replies. Every request is posted to the intent-supplied toUri, and each kind of request
 * has its own Handler for the result. initData and reSetData load page 1 through initDataHandler,
 * which replaces the adapter. Pulling up calls pullREToUpRefresh, whose loadMoreHandler appends
 * rows and advances page. Tapping a row opens a reply dialog; a successful post reloads the thread
 * from page 1. Like taps update counts locally from the server's reply text.
 */
package com.gallafen.pantongzhuang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.simple_class.SimpleTextWatcher;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.CommentItemView;
import com.gallafen.pantongzhuang.view.CommnetViews.Comment;
import com.gallafen.pantongzhuang.view.SimpleMessage;

@SuppressLint("HandlerLeak")
public class NewsUserCommentActivity extends YMFoundationActivity {


	/**
	 * Works in pull-up mode only (see initPullTOLv), so the only refresh gesture is loading the
	 * next page.
	 */
	PullToRefreshListView commentItem_lv;
	CommentItemAdapter commentItemAdapter;
	/**
	 * Endpoint for every request in this screen: loading, replying and liking. Read from the
	 * intent in initData.
	 */
	private String toUri;
	private int commenId;
	/**
	 * Id of the root comment. It is the "id" for loading pages and liking the header, and it
	 * becomes parent_id for every reply.
	 */
	private int commentId;
	/**
	 * Keeps a second pull-up from firing while one page request is still pending. stopRefresh
	 * clears it when loadMoreHandler gets HANDRESUTL_FINISH.
	 */
	private boolean isRefreshing;
	/**
	 * Sent as "id" when posting a reply (cmd 1004), separate from commentId.
	 */
	private int noteId;
	/**
	 * Holds the reply dialog that showSelfPopupWindows opened last, so the send button can dismiss
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Null when replying to the root comment itself, or the target reply's author otherwise. Set
	 * on each row tap before the dialog opens.
	 */
	protected Integer reply_user_id;
	protected Integer parent_id;
	/**
	 * Next page number to request. Reset to 1 for a full reload and incremented only after a load
	 * that produced rows, so an empty or failed page is asked for again on the next pull.
	 */
	private int page = 1;
	/**
	 * Handles page-load results: an empty body or empty new_comment shows "no more data" and
	 * leaves page unchanged. If no adapter exists yet, because the first load produced none, this
	 * page becomes the first adapter. Otherwise the rows are appended to the current list.
	 */
	private Handler loadMoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				} else {
					CommentItemView commentItemView = new Gson().fromJson(msg.obj.toString(), CommentItemView.class);
					if (commentItemView == null || ToolUtil.isListEmpty(commentItemView.new_comment)) {
						TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
					} else if (commentItemAdapter == null) {
						commentItemAdapter = new CommentItemAdapter(commentItemView);
						commentItem_lv.setAdapter(commentItemAdapter);
						page++;
					} else {
						commentItemAdapter.commentItemView.new_comment.addAll(commentItemView.new_comment);
						commentItemAdapter.notifyDataSetChanged();
						page++;
					}
				}
				break;
			case Constants.HANDRESUTL_FINISH:// 刷新完成
				stopRefresh();
				break;
			}
		}

	};

	/**
	 * Handles the reply-post result. A non-empty body shows the server's message and then reloads
	 * the thread, so the new reply appears.
	 */
	private Handler commentReleaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:
				if (!ToolUtil.isEmpty(msg.obj.toString())) {
					SimpleMessage simpleMessage = new Gson().fromJson(msg.obj.toString(), SimpleMessage.class);
					if (simpleMessage != null) {
						TipUtil.showTip(getApplicationContext(), simpleMessage.message + "");
					}

					reSetData();
				}
				break;
			}
		}

	};

	/**
	 * Handles full loads from initData and reSetData. START and FINISH show and hide the progress
	 * dialog. A parsed result replaces the adapter outright, so earlier pages are dropped, and
	 * page moves to 2.
	 */
	private Handler initDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_OK:
				if (ToolUtil.isEmpty(msg.obj.toString())) {
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				} else {

					CommentItemView commentItemView = new Gson().fromJson(msg.obj.toString(), CommentItemView.class);
					if (commentItemView != null) {
						commentItemAdapter = new CommentItemAdapter(commentItemView);
						commentItem_lv.setAdapter(commentItemAdapter);
						commentItemAdapter.notifyDataSetChanged();
						page++;
					}
				}
				break;
			case Constants.HANDRESUTL_START:
				CustomProgress.show(NewsUserCommentActivity.this, getResources().getString(R.string.data_loding), false, null);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_usercomment);
		// Order matters: initView needs the layout set first, and initData's response handler
		// needs commentItem_lv created by initView.
		initTitleBar();
		initView();
		initData();
	}

	private void initTitleBar() {
		TextView title_tv = (TextView) findViewById(R.id.title);
		TextView back_tv = (TextView) findViewById(R.id.back_tv);
		TextView uploadData_tv = (TextView) findViewById(R.id.type_tv);

		title_tv.setText("详情");
		back_tv.setVisibility(View.GONE);
		uploadData_tv.setVisibility(View.GONE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		// Any exception while applying the title color is swallowed, so the bar keeps its layout
		// background.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(NewsUserCommentActivity.this));
		} catch (Exception e) {}

		findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});
	}

	private void initView() {
		initPullTOLv();
		
		isRefreshing = false;
		commentItem_lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull while a page is still loading is ignored. The list's own refresh
				// indicator is cleared later by stopRefresh.
				if (!isRefreshing) {
					isRefreshing = true;

					pullREToUpRefresh(page);
				}
			}
		});
		
		commentItem_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replies need a logged-in user; a user id of -1 means nobody is logged in.
				if(ToolUtil.getLoginUserId(getApplicationContext()) == -1){
					TipUtil.showTip(getApplicationContext(), R.string.please_login); 
				}else{
					// id comes from getItemId, which equals the adapter position. So 0 is the
					// header (a reply to the root, with no reply user), and id n maps to
					// new_comment[n-1]; for example, id 3 targets new_comment.get(2).
					if(id == 0){
						parent_id = commentId;
						reply_user_id = null;
						Log.e("MyLog", "reply_user_id = " + reply_user_id);
						showSelfPopupWindows(false, null);
					}else{
						parent_id = commentId;
						reply_user_id = commentItemAdapter.commentItemView.new_comment.get((int)id-1).user_id;
						Log.e("MyLog", "reply_user_id = " + reply_user_id);
						showSelfPopupWindows(true,  commentItemAdapter.commentItemView.new_comment.get((int)id-1).nickName);
					}
				}
			}
		});
	}
	
	/**
	 * Requests one page of replies (cmd 1006) for commentId. loadMoreHandler receives the result.
	 */
	public void pullREToUpRefresh(int page){
		RequestParams params = new RequestParams();
		params.put("cmd", 1006);
		params.put("id", commentId);
		params.put("page", page);
		
		Log.e("MyLog", toUri + "," + ",id = " + commentId + ",page = " + page);
		
		AsyncGotUtil.postAsyncStr(toUri, params, loadMoreHandler);
	}

	/**
	 * Builds and shows the reply dialog. flag true puts the target's nickname into the hint. The
	 * send button stays disabled until the text has non-blank content.
	 */
	public void showSelfPopupWindows(boolean flag, String replyNickName) {
		View contentView = View.inflate(this, R.layout.dialog_comment, null);
		final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
		final Button bt_commentRelease = (Button) contentView.findViewById(R.id.bt_commentRelease);
		if(flag){
			et_comment.setHint("回复" + replyNickName + ":");
		}
		et_comment.addTextChangedListener(new SimpleTextWatcher(this, et_comment) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				changeButtonState(s,bt_commentRelease);
			}

		});


		bt_commentRelease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Login is checked again at send time, not only at row tap.
				if(ToolUtil.getLoginUserId(getApplicationContext()) == -1){
					TipUtil.showTip(getApplicationContext(), R.string.please_login); 
				}else{
					RequestParams params = new RequestParams();
					params.put("cmd", 1004);
					params.put("id", noteId);
					// reply_user_id and parent_id are whatever the last row tap set. Both are read
					// here when the button is pressed, not when the dialog was built.
					params.put("reply_userId", reply_user_id);
					params.put("parent_id", parent_id);
					params.put("details", et_comment.getText().toString());
					params.put("user_id", ToolUtil.getLoginUserId(getApplicationContext()));


					Log.e("MyLog", "--->noteId = " + noteId);
					Log.e("MyLog", "--->reply_userId = " + reply_user_id);
					Log.e("MyLog", "--->parent_id = " + parent_id);
					Log.e("MyLog", "--->details = " + et_comment.getText().toString());
					Log.e("MyLog", "--->user_id = " + ToolUtil.getLoginUserId(getApplicationContext()));
					
					AsyncGotUtil.postAsyncStr(toUri, params, commentReleaseHandler);
					// Safe only because dialog was assigned at the end of this method, before any
					// click could happen.
					dialog.dismiss();
				}
			}
		});

		// The field starts empty, so the button always starts disabled. The text watcher enables
		// it as the user types.
		if(TextUtils.isEmpty(et_comment.getText().toString())){
			bt_commentRelease.setEnabled(false);
		}	

		dialog = TipUtil.showDialog(NewsUserCommentActivity.this, contentView);
	}

	protected void changeButtonState(Editable s, Button bt_commentRelease) {
		// Trimming means text made only of spaces keeps the button disabled. For example, "  "
		// stays disabled and " a" enables it.
		if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
			bt_commentRelease.setEnabled(false);
		} else {
			bt_commentRelease.setEnabled(true);
		}

	}

	public void initPullTOLv() {
		commentItem_lv = (PullToRefreshListView) findViewById(R.id.commentItem_lv);
		commentItem_lv.setMode(Mode.PULL_UP_TO_REFRESH);
		// getLoadingLayoutProxy(false, true) targets only the bottom (end) loading layout, which
		// matches pull-up mode.
		commentItem_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		commentItem_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		commentItem_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");

	}
	
	/**
	 * Reloads the thread from page 1 through initDataHandler, which replaces the adapter.
	 * initDataHandler then sets page to 2.
	 */
	protected void reSetData() {
		page = 1;
		RequestParams params = new RequestParams();
		params.put("cmd", 1006);
		params.put("id", commentId);
		params.put("page", page);

		AsyncGotUtil.postAsyncStr(toUri, params, initDataHandler);
		
	}
	
	
	public void stopRefresh() {
		isRefreshing = false;
		commentItem_lv.onRefreshComplete();
	}
	
	/**
	 * Intent extras that are missing fall back to -1 for both ids. The request still goes out with
	 * those values.
	 */
	public void initData(){
		toUri = getIntent().getStringExtra("toUri");
		commentId = getIntent().getIntExtra("commentId", -1);
		noteId = getIntent().getIntExtra("noteId", -1);
	
		page = 1;
		RequestParams params = new RequestParams();
		
		
		params.put("cmd", 1006);
		params.put("id", commentId);
		params.put("page", page);
		
		Log.e("MyLog", toUri + "," + ",id = " + commentId + ",page = " + page);
		
		AsyncGotUtil.postAsyncStr(toUri, params, initDataHandler);
	
	}

	
	/**
	 * Row 0 is the root comment plus its news item; rows 1..n are new_comment entries. The list is
	 * shared with loadMoreHandler, which appends to it in place.
	 */
	class CommentItemAdapter extends BaseAdapter {

		CommentItemView commentItemView;

		public CommentItemAdapter(CommentItemView commentItemView) {
			super();
			this.commentItemView = commentItemView;
		}

		@Override
		public int getCount() {
			// The extra 1 is the header row; for example, 5 replies give 6 rows.
			return commentItemView.new_comment.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? commentItemView : commentItemView.new_comment.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header is always inflated fresh and never given a tag, so it is not recycled as
			// a header.
			if (position == 0) {
				convertView = View.inflate(getApplicationContext(), R.layout.lv_news_usercomment, null);
				ImageView faceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
				TextView nickName_tv = (TextView) convertView.findViewById(R.id.nickName_tv);
				TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				final TextView good_tv = (TextView) convertView.findViewById(R.id.good_tv);
				
				TextView reply_commentCount_tv = (TextView) convertView.findViewById(R.id.reply_commentCount_tv);
				
				ImageView news_image = (ImageView) convertView.findViewById(R.id.news_image);
				TextView news_title = (TextView) convertView.findViewById(R.id.news_title);

				ToolUtil.displayImgWithMyloginOption(commentItemView.icon, faceImageView);
				nickName_tv.setText(commentItemView.nick_name);
				time_tv.setText(commentItemView.time);
				content_tv.setText(commentItemView.details);
				good_tv.setText(commentItemView.this_clicks+"");
				reply_commentCount_tv.setText(commentItemView.this_comment_number+"");
				
				ToolUtil.displayImgWithMyOption(commentItemView.news.image+"", news_image);
				news_title.setText(commentItemView.news.title);
				
				good_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						RequestParams params = new RequestParams();
						params.put("cmd", 1005);
						params.put("id", commentId);
						params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
						params.put("user_id", ToolUtil.getLoginUserId(getApplicationContext()));
						
						// Applies the toggle locally: one server message lowers this_clicks by 1
						// and the other raises it by 1. Any other message leaves the count as it
						// is.
						Handler goodUpHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case Constants.HANDRESUTL_FAILURE:
									Toast.makeText(getApplicationContext(), "点赞失败！",Toast.LENGTH_SHORT).show();
									break;
								case Constants.HANDRESUTL_OK:
									if(!ToolUtil.isEmpty(msg.obj.toString())){
										SimpleMessage simpleMessage = new Gson().fromJson(msg.obj.toString(), SimpleMessage.class);
										Toast.makeText(getApplicationContext(), simpleMessage.message+"",Toast.LENGTH_SHORT).show();
										if("点赞已取消".equals(simpleMessage.message)){
											commentItemView.this_clicks--;
											good_tv.setText(commentItemView.this_clicks+"");
										}else if("真的好赞".equals(simpleMessage.message)){
											commentItemView.this_clicks++;
											good_tv.setText(commentItemView.this_clicks+"");
										}
									}
									break;
								}
							}
							
						};
						
						Log.e("toUri", "-->" + toUri);
						AsyncGotUtil.postAsyncStr(toUri, params, goodUpHandler);
					}
				});
				
			} else {
				ViewHolder viewHolder = null;
				// A recycled view is reused only if it has a ViewHolder tag. This keeps the
				// untagged header view from being reused as a reply row.
				if (convertView != null && convertView.getTag() != null) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_newscomment_lv, null);
					viewHolder = new ViewHolder();
					viewHolder.faceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
					viewHolder.nickName_tv = (TextView) convertView.findViewById(R.id.nickName_tv);
					viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
					viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
					viewHolder.good_tv = (TextView) convertView.findViewById(R.id.good_tv);
					viewHolder.reply_commentCount_tv = (TextView) convertView.findViewById(R.id.reply_commentCount_tv);
					
					viewHolder.reply_commentCount_tv.setVisibility(View.GONE);
					convertView.setTag(viewHolder);
				}

				final Comment comment = commentItemView.new_comment.get(position - 1);

				ToolUtil.displayImgWithMyloginOption(comment.icon, viewHolder.faceImageView);
				viewHolder.nickName_tv.setText(comment.nickName);
				viewHolder.time_tv.setText(comment.time);
				
				// Status 1 marks a reply aimed at another user and prefixes the target's nickname;
				// other statuses show only the text.
				if(comment.status == 1){
					viewHolder.content_tv.setText("回复 " + comment.reply_nickName + ":" + comment.details);
				}else{
					viewHolder.content_tv.setText(comment.details);
				}
				 
				viewHolder.good_tv.setText(comment.clicks + "");

				// The final copy lets the response handler update this row's like count after the
				// click.
				final ViewHolder holder = viewHolder;
				viewHolder.good_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						RequestParams params = new RequestParams();
						params.put("cmd", 1005);
						params.put("id", comment.id);
						params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
						params.put("user_id", ToolUtil.getLoginUserId(getApplicationContext()));
						
						// The same toggle logic as the header, applied to this reply's clicks. The
						// change goes into the shared Comment, so it survives the row being
						// rebuilt.
						Handler goodUpHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case Constants.HANDRESUTL_FAILURE:
									Toast.makeText(getApplicationContext(), "点赞失败！",Toast.LENGTH_SHORT).show();
									break;
								case Constants.HANDRESUTL_OK:
									if(!ToolUtil.isEmpty(msg.obj.toString())){
										SimpleMessage simpleMessage = new Gson().fromJson(msg.obj.toString(), SimpleMessage.class);
										Toast.makeText(getApplicationContext(), simpleMessage.message+"",Toast.LENGTH_SHORT).show();
										if("点赞已取消".equals(simpleMessage.message)){
											comment.clicks--;
											holder.good_tv.setText(comment.clicks+"");
										}else if("真的好赞".equals(simpleMessage.message)){
											comment.clicks++;
											holder.good_tv.setText(comment.clicks+"");
										}
									}
									break;
								}
							}
							
						};
						
						Log.e("toUri", "-->" + toUri);
						AsyncGotUtil.postAsyncStr(toUri, params, goodUpHandler);
					}
				});
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView faceImageView;
		TextView nickName_tv;
		TextView time_tv;
		TextView content_tv;
		TextView good_tv;
		TextView reply_commentCount_tv;
	}
}
