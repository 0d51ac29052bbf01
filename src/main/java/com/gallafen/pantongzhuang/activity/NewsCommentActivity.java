/*
 * Shows the comment list for one item whose id and server address come from the launching Intent,
 * and lets a logged-in user post new comments and like existing ones. Every request goes through
 * AsyncGotUtil.postAsyncStr to the same toUri with a numeric cmd: 1003 fetches a page of comments,
 * 1004 posts a comment and 1005 sends a like for one comment. Replies arrive on Handlers switched
 * on Constants result codes. initDataHandler replaces the adapter's list, loadMoreHandler appends
 * to it, and commentReleaseHandler reloads from page one after a post. The shared page counter is
 * advanced only when a request returns a non-empty list.
 */
package com.gallafen.pantongzhuang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.CommnetViews;
import com.gallafen.pantongzhuang.view.CommnetViews.Comment;
import com.gallafen.pantongzhuang.view.SimpleMessage;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends YMFoundationActivity {

	private TextView title_tv,back_tv,noCommentToGetSofa_tv,uploadData_tv;
	private PullToRefreshListView lv_comment;
	private ArrayList<CommnetViews.Comment> comments;
	/**
	 * Next page to request; after the first successful load it is 2, so the first pull-up asks for
	 * page 2.
	 */
	protected int page = 1;
	/**
	 * Set when a pull-up request starts and cleared in stopRefresh, so a second pull during an
	 * open request sends nothing.
	 */
	private boolean isRefreshing;
	private Button writeComment_bt;
	private CommentAdapter commentAdapter;
	/**
	 * Falls back to -1 when the Intent has no "id" extra.
	 */
	private int noteId;
	private String toUri;
	/**
	 * Holds the dialog from showSelfPopupWindows so the send button's listener can dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscomment);
		// The views and adapter must exist before initData, because initDataHandler's FINISH case
		// calls checkIsHaveComment, which reads commentAdapter, noCommentToGetSofa_tv and
		// lv_comment.
		initTitleBar();
		initView();
		initData();
		
		writeComment_bt = (Button) findViewById(R.id.writeComment_bt);
		writeComment_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of -1 is treated as not logged in, so only a tip is shown and no
				// dialog opens.
				if(ToolUtil.getLoginUserId(getApplicationContext())==-1){
					TipUtil.showTip(getApplicationContext(), R.string.please_login);
				}else{
					showSelfPopupWindows();
				}
				
			}
		});
	}
	
	/**
	 * 发表评论弹出框的实现
	 */
	public void showSelfDialog(){
		View contentView = View.inflate(this, R.layout.dialog_comment,null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The dialog width is the screen width minus Const.dip2px(20), with the height wrapping
		// its content.
		LayoutParams params = new LayoutParams(getWindowManager().getDefaultDisplay().getWidth()-Const.dip2px(getApplicationContext(), 20), LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView,params);
		dialog.show();
	}
	

	/**
	 * Opens the comment dialog; the send button is enabled only while the text holds a non-blank
	 * character, and a send posts cmd 1004 and reports back on commentReleaseHandler.
	 */
	public void showSelfPopupWindows(){
		View contentView = View.inflate(this, R.layout.dialog_comment,null);
		final EditText et_comment = (EditText)contentView.findViewById(R.id.et_comment);
		final Button bt_commentRelease = (Button)contentView.findViewById(R.id.bt_commentRelease);
		
		et_comment.addTextChangedListener(new SimpleTextWatcher(this, et_comment){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// After the base watcher's own handling, re-evaluates whether the send button may
				// be pressed.
				changeButtonState(s, bt_commentRelease);
			}
		});
		bt_commentRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked again at send time, not only when the dialog was opened.
				if(ToolUtil.getLoginUserId(getApplicationContext())==-1){
					TipUtil.showTip(getApplicationContext(), R.string.please_login);
				}else{
					RequestParams rp = new RequestParams();
					rp.put("cmd", 1004);
					rp.put("id", noteId);
					rp.put("user_id",ToolUtil.getLoginUserId(getApplicationContext()));
					rp.put("details", et_comment.getText().toString());
					Log.e("MyLog noteId",noteId+""+ToolUtil.getLoginUserId(getApplicationContext())+"");
					// The dialog closes before the request is sent; the result and the progress
					// dialog are handled by commentReleaseHandler.
					dialog.dismiss();
					AsyncGotUtil.postAsyncStr(toUri, rp, commentReleaseHandler);
				}
			}
		});
		// The field starts empty, so the send button is disabled until the watcher sees real text.
		if(TextUtils.isEmpty(et_comment.getText().toString()))
			bt_commentRelease.setEnabled(false);
		findViewById(R.id.write_ll);
		// Assigning the field here is what lets the send listener above dismiss this dialog.
		dialog = TipUtil.showDialog(this,contentView);
	}
	
	protected void changeButtonState(Editable s,Button button) {
		// Whitespace-only input counts as empty: "   " trims to "" and disables the button, while
		// " a " enables it.
		if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s.toString().trim())){//空格
			button.setEnabled(false);
		}else{
			button.setEnabled(true);
		}
		
	}

	/**
	 * 重置数据
	 */
	protected void reSetData() {
		// Restarts at page 1 and uses initDataHandler, which replaces the list instead of
		// appending, so the view shows a fresh first page; on success page becomes 2.
		page =1;
		RequestParams rp = new RequestParams();
		rp.put("cmd", 1003);
		rp.put("id", noteId);
		rp.put("page", page);
		AsyncGotUtil.postAsyncStr(toUri, rp, initDataHandler);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extras must be read before the request is built, since every later request reuses
		// toUri and noteId.
		toUri = getIntent().getStringExtra("toUri");
		noteId = getIntent().getIntExtra("id", -1);
		RequestParams rp = new RequestParams();
		rp.put("cmd", 1003);
		rp.put("id", noteId);
		rp.put("page", page);
		Log.e("MyLog", "initData--"+toUri+","+noteId+","+page);
		AsyncGotUtil.postAsyncStr(toUri, rp, initDataHandler);
	}
	/**
	 * 初始化标题栏
	 */
	private  void initTitleBar(){
		 title_tv = (TextView)findViewById(R.id.title); 
		 back_tv = (TextView)this.findViewById(R.id.back_tv);
		 uploadData_tv = (TextView)this.findViewById(R.id.type_tv);
		 title_tv.setText("");
		 // The back text is only hidden, so the backRl area below stays clickable.
		 back_tv.setVisibility(View.INVISIBLE);
		 uploadData_tv.setVisibility(View.GONE);
		 RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		 // Any exception from getTitleBackColor is swallowed, leaving the layout's own background.
		 try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		}
		 findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsCommentActivity.this.finish();
				// Applies the same slide-out animation that onBackPressed uses.
				NewsCommentActivity.this.overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
			}
		});
	 }
	
	/**
	 * 检测是否有评论
	 */
	protected void checkIsHaveComment() {
	// Called from the FINISH case of both load handlers; an empty adapter swaps the list for the
	// empty-state text, and any comment brings the list back.
	if(commentAdapter.getCount()==0){
		noCommentToGetSofa_tv.setVisibility(View.VISIBLE);
		lv_comment.setVisibility(View.GONE);
	}else{
		noCommentToGetSofa_tv.setVisibility(View.GONE);
		lv_comment.setVisibility(View.VISIBLE);
	}
}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling to replace the exit animation with the slide
		// transition.
		this.overridePendingTransition(R.anim.myslide_in_left, R.anim.myslide_out_right);
	};
	
	//事件处理
	private Handler commentReleaseHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case Constants.HANDRESUTL_OK:
				// A non-empty body is parsed for the server's message, shown as a tip, and then
				// the first page is reloaded so the new comment appears.
				if(!ToolUtil.isEmpty(msg.obj.toString())){
					SimpleMessage simpleMessage = new Gson().fromJson(msg.obj.toString(),SimpleMessage.class);
					if(simpleMessage!=null)
						TipUtil.showTip(getApplicationContext(),simpleMessage.message+"");
				
					reSetData();//刷新
				}
				break;
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			case Constants.HANDRESUTL_START:
				// START shows a progress dialog that the FINISH case dismisses.
				CustomProgress.show(NewsCommentActivity.this, "正在发表...", false, null);
				break;
			}
		};
	};
	
	/**
	 * 上拉刷新
	 */
	public void initPullTOLv(){
		lv_comment = (PullToRefreshListView) findViewById(R.id.comment_lv);
		// Only the bottom pull is enabled; getLoadingLayoutProxy(false, true) targets just the end
		// loading layout, so the labels apply to the footer.
		lv_comment.setMode(Mode.PULL_UP_TO_REFRESH);
		lv_comment.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");;// 刚上拉时，显示的提示
		lv_comment.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");;// 刷新时
		lv_comment.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");;// 上拉达到一定距离时，显示的提示
	}
	
	private  void initView(){
		noCommentToGetSofa_tv = (TextView) findViewById(R.id.noCommentToGetSofa_tv);
		// Tapping the empty-state text repeats the first-page load, the same request as reSetData.
		noCommentToGetSofa_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				RequestParams rp = new RequestParams();
				rp.put("cmd", 1003);
				rp.put("id", noteId);
				rp.put("page", page);
				Log.e("MyLog", "initData--"+toUri+","+noteId+","+page);
				AsyncGotUtil.postAsyncStr(toUri, rp, initDataHandler);
			}
		});
		initPullTOLv();
		
		comments = new ArrayList<Comment>();
		// The adapter starts with this list, but initDataHandler later assigns the parsed list to
		// the adapter directly, so after the first successful load this field and the adapter no
		// longer share a list.
		commentAdapter = new CommentAdapter(comments);
		lv_comment.setAdapter(commentAdapter);
		
		isRefreshing = false;
		
		lv_comment.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					// Passes the current page, for example 2 right after the first load.
					pullREToUpRefresh(page);
				}
			}
		});
		lv_comment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click id can serve as an index because getItemId returns the adapter
				// position.
				Comment comment = (Comment) commentAdapter.getItem((int)id);
				Intent intent = new Intent(getApplicationContext(),NewsUserCommentActivity.class);
				intent.putExtra("commentId", comment.id);
				intent.putExtra("noteId", noteId);
				intent.putExtra("toUri", toUri);
				startActivity(intent);
				AEffectUtil.IN_ANIM(NewsCommentActivity.this);
			}
		});
	}

	/**
	 * 上拉加载更多
	 */
	public void pullREToUpRefresh(int page) {
		// The parameter shadows the page field; the result goes to loadMoreHandler, which appends
		// rather than replaces.
		Log.e("MyLog", "-->page = "+page);
		RequestParams rp = new RequestParams();
		rp.put("cmd", 1003);
		rp.put("id", noteId);
		rp.put("page", page);
		AsyncGotUtil.postAsyncStr(toUri, rp, loadMoreHandler);
	}

	public void stopRefresh() {
		// Clears the guard before closing the footer, so the next pull-up is accepted again.
		isRefreshing=false;
		lv_comment.onRefreshComplete();
	}

	private Handler initDataHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case Constants.HANDRESUTL_OK:
				if(!ToolUtil.isEmpty(msg.obj.toString())){
					CommnetViews commnetViews = new Gson().fromJson(msg.obj.toString(),CommnetViews.class);
					if(commnetViews!=null&&!ToolUtil.isListEmpty(commnetViews.new_comment)){
						// page advances only on a non-empty list; an empty or missing list shows
						// "no more data" and leaves page where it is.
						page++;
						// The adapter is given the parsed list itself, which later appends in
						// loadMoreHandler then grow.
						commentAdapter.commnets=commnetViews.new_comment;
						commentAdapter.notifyDataSetChanged();
					}else
						TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				}else
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				break;
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				// Besides closing the progress dialog, FINISH refreshes the empty-state view for
				// this load.
				checkIsHaveComment();
				break;
			case Constants.HANDRESUTL_START:
				CustomProgress.show(NewsCommentActivity.this, TipUtil.getString(getApplicationContext(), R.string.data_loding), false, null);
				break;
			}
		};
	};
	private Handler loadMoreHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case Constants.HANDRESUTL_OK:
				if(!ToolUtil.isEmpty(msg.obj.toString())){
					CommnetViews commnetViews = new Gson().fromJson(msg.obj.toString(),CommnetViews.class);
					if(commnetViews!=null&&!ToolUtil.isListEmpty(commnetViews.new_comment)){
						page++;
						// Appends to whatever list the adapter holds: with 10 rows shown and 10
						// returned, the list grows to 20 and page goes from 2 to 3.
						commentAdapter.commnets.addAll(commnetViews.new_comment);
						commentAdapter.notifyDataSetChanged();
					}else
						TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				}else{
					TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
				}
				break;
			case Constants.HANDRESUTL_FAILURE:
				TipUtil.showTip(getApplicationContext(), R.string.data_load_failed);
				break;
			case Constants.HANDRESUTL_FINISH:
				// This handler has no START case and shows no progress dialog; FINISH ends the
				// pull state and refreshes the empty-state view.
				stopRefresh();
				checkIsHaveComment();
				break;
			}
		};
	};
	private Handler goodUpHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "点赞失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Reads from whichever list the handlers have assigned or extended, so a notifyDataSetChanged
	 * call is needed after each change.
	 */
	class CommentAdapter extends BaseAdapter{
		private List<Comment> commnets;
		
		public  CommentAdapter(List<Comment> commnets){
			this.commnets=commnets;
		}
		public void setData(List<Comment> commnets){
			this.commnets=commnets;
		}
		@Override
		public int getCount() {
			return commnets.size();
		}
		@Override
		public Object getItem(int position) {
			return commnets.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, which the item click listener relies on.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and their children cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if(convertView==null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_newscomment_lv, null);
				viewHolder = new ViewHolder();
				viewHolder.faceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
				viewHolder.nickName_tv = (TextView) convertView.findViewById(R.id.nickName_tv);
				viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				viewHolder.good_tv = (TextView) convertView.findViewById(R.id.good_tv);
				viewHolder.reply_commentCount_tv = (TextView) convertView.findViewById(R.id.reply_commentCount_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Comment comment = commnets.get(position);
			ToolUtil.displayImgWithMyloginOption(comment.icon, viewHolder.faceImageView);//头像
			viewHolder.nickName_tv.setText(comment.nickName);
			viewHolder.time_tv.setText(comment.time);
			// status 0 shows the text as-is; any other status prefixes the replied-to nickname, so
			// reply_nickName "A" with details "ok" shows "回复 A:ok".
			if(comment.status==0)//新评论
				viewHolder.content_tv.setText(comment.details);
			else 			//回复
				viewHolder.content_tv.setText("回复 "+ comment.reply_nickName+":"+comment.details);
			viewHolder.good_tv.setText(comment.clicks+"");
			// The final copy lets the like callback update this row's count view.
			final ViewHolder holder=viewHolder;
			viewHolder.good_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					// cmd 1005 sends the comment id, the app id and the current user id; the
					// response text decides how the count changes.
					params.put("cmd", 1005);
					params.put("id", comment.id);
					params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
					params.put("user_id", ToolUtil.getLoginUserId(getApplicationContext()));
					Handler goodUpHandler = new Handler(){
						
						@Override
						public void handleMessage(Message msg){
							
						switch(msg.what){
						case Constants.HANDRESUTL_OK:
							if(!ToolUtil.isEmpty(msg.obj.toString())){
							SimpleMessage simpleMessage=new Gson().fromJson(msg.obj.toString(),SimpleMessage.class);
								Toast.makeText(getApplicationContext(), simpleMessage.message+"", Toast.LENGTH_SHORT).show();
							// The counter follows the server's message: the cancel message lowers
							// it (5 becomes 4), the confirm message raises it (5 becomes 6), and
							// any other message only shows a toast.
							if("点赞已取消".equals(simpleMessage.message)){
								comment.clicks--;
								holder.good_tv.setText(comment.clicks+"");
							} else if("真的好赞".equals(simpleMessage.message)){
								comment.clicks++;
								holder.good_tv.setText(comment.clicks+"");
							}
							
							}
							break;
						case Constants.HANDRESUTL_FAILURE:
							Toast.makeText(getApplicationContext(), "点赞失败！", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				};
				Log.e("toUri", "-->"+toUri);
					AsyncGotUtil.postAsyncStr(toUri, params, goodUpHandler);
				}
			});
			// Shows the reply count as sent by the server; this view has no click handling here.
			viewHolder.reply_commentCount_tv.setText(comment.comment_number+"");
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views after inflation, stored as the row's tag.
	 */
	class ViewHolder{
		ImageView faceImageView ;
		TextView nickName_tv,time_tv,content_tv,good_tv,reply_commentCount_tv;
	}
	
}
