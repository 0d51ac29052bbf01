/*
 * Shows a paged news list that loads more entries when the user pulls up, and opens a detail
 * screen on tap. getInstance stores the arguments, and onCreateView runs initView before initData
 * because the first request is sent with dataHandler, which initView creates. Each reply that
 * holds news adds one to page and appends to quotationNews, the same list the adapter shows. A
 * pull-up posts the current page to loadMoreHandler, and isRefreshing blocks further pulls until
 * stopRefresh clears it.
 */
package com.gallafen.pantongzhuang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.NewsDetailActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.QuotationData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻中心
 */
public class NewQuotationFragment extends Fragment {
	/** 动态 **/
	private PullToRefreshListView quotation_lv;

	/**
	 * Wraps quotationNews; both handlers append through its news list.
	 */
	private QuotationAdapter quotationAdapter;

	protected QuotationData quotationData;

	private Handler dataHandler;
	private int menu_id;
	private int id;
	private List<QuotationData.QuotationNewsInfo>quotationNews;

	private String toUri;
	private String uriPort;
	private Context context;

	/**
	 * True while a pull-up request is outstanding; set in onRefresh, cleared by stopRefresh.
	 */
	private boolean isRefreshing;
	/**
	 * Next page to request: after page 1 loads with news it becomes 2, and the next pull-up asks
	 * for page 2.
	 */
	protected int page = 1;
	/**
	 * The bundle must carry "uriPort", "id" and "menu_id", which initData and the click listener
	 * read.
	 */
	public static NewQuotationFragment getInstance(Bundle bundle) {
		NewQuotationFragment newNewsFragment = new NewQuotationFragment();
		newNewsFragment.setArguments(bundle);
		return newNewsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onResume() {
		// Umeng page tracking; every onPageStart here is paired with onPageEnd in onPause under
		// the same name.
		super.onResume();
		  //友盟统计
        MobclickAgent.onPageStart("NewsScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("NewsScreen");
	}

	private void initData() {
		// The same port is used for the first load, every page after it and the detail screen.
		uriPort = getArguments().getString("uriPort");
		id = getArguments().getInt("id");
		menu_id = getArguments().getInt("menu_id");
		context = getActivity();
		toUri = uriPort;
		RequestParams params = new RequestParams();
		params.put("cmd", 1001);
		params.put("sort_id", id);
		params.put("page", page);
		AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
	}

	private void initView(View view) {
		// Handles only the first page; later pages go to loadMoreHandler.
		dataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.HANDRESUTL_FAILURE:
					// The fragment may have been detached by the time the reply arrives, so the
					// toast needs a live activity.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case Constants.HANDRESUTL_OK:
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {

						Gson gson = new Gson();
						System.out.println("quotationData = " + msg.obj.toString());
						quotationData = gson.fromJson(msg.obj.toString(), QuotationData.class);
						System.out.println("------------title------");
						// A reply without news shows a toast and returns before page is advanced,
						// so the same page is asked for again on the next pull.
						if (quotationData == null || quotationData.data == null
								|| quotationData.data.news == null || quotationData.data.news.size() <= 0) {
							Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
							return;
						}
						if (quotationData != null && quotationData.data != null
								&& quotationData.data.news != null) {
							page++;
							updateData(quotationData.data.news);
						}
					} else {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
			}

		};

		quotation_lv = (PullToRefreshListView) view.findViewById(R.id.dunamic_lv);
		initPullToLV();
		quotationNews = new ArrayList<QuotationData.QuotationNewsInfo>();
		// Reset before initData sends the first request, so it always asks for page 1.
		page = 1;
		quotationAdapter = new QuotationAdapter(quotationNews);
		quotation_lv.setAdapter(quotationAdapter);

		quotation_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the adapter list also holds pages loaded later, so look the item up there
				int itemid = quotationNews.get((int) id).id;

				// The detail screen gets the item id, menu_id, port and image uri of the tapped
				// entry.
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("id", itemid);
				intent.putExtra("menu_id", menu_id);
				intent.putExtra("uriPort", uriPort);
				intent.putExtra("imageUri", quotationNews.get((int) id).image);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}
		});

	}
	/**
	 * stopRefresh runs first for every message, so the pull indicator closes and isRefreshing is
	 * cleared even on failure or empty data.
	 */
	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopRefresh();
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					Gson gson = new Gson();
					QuotationData qj = gson.fromJson(msg.obj.toString(), QuotationData.class);
					if (qj == null || qj.data == null || qj.data.news == null || qj.data.news.size() == 0) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
						return;
					}
					// Advanced only when news were returned, so an empty page is asked for again
					// next time.
					page++;
					quotationAdapter.news.addAll(qj.data.news);
					quotationAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	public void initPullToLV() {
		// Only pull-up is enabled; the labels set below are for the bottom loading layout.
		quotation_lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		quotation_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		quotation_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		quotation_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		isRefreshing = false;
		quotation_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignores further pulls until the current request is answered.
				if (!isRefreshing) {
					isRefreshing = true;
					pullFORJOBToUpRefresh(page);
				}
			}
		});
	}

	/**
	 * The page argument shadows the field; callers pass the field's current value.
	 */
	public void pullFORJOBToUpRefresh(int page) {
		RequestParams params = new RequestParams();
		params.put("cmd", 1001);
		params.put("page", page);
		params.put("sort_id", id);
		AsyncGotUtil.postAsyncStr(toUri, params, loadMoreHandler);
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		isRefreshing = false;
		quotation_lv.onRefreshComplete();
	}

	/**
	 * Shows a list it does not copy; whoever adds to that list must call notifyDataSetChanged.
	 */
	class QuotationAdapter extends BaseAdapter {
		private List<QuotationData.QuotationNewsInfo> news;
		public QuotationAdapter(List<QuotationData.QuotationNewsInfo> news) {
			this.news = news;
		}
		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the click listener uses to index
			// quotationNews.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and their children kept in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.news_item_info, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_info_image);
				viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_info_list_title);
				viewHolder.description = (TextView) convertView.findViewById(R.id.news_info_list_description);
				// readCount is bound to the comment_num view and is filled with clicks;
				// comment_number_tv is bound to the click_num view.
				viewHolder.readCount = (TextView) convertView.findViewById(R.id.news_info_list_comment_num);
				viewHolder.comment_number_tv = (TextView) convertView.findViewById(R.id.news_info_list_click_num);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			ToolUtil.displayImg(news.get(position).image, viewHolder.imageView);
			viewHolder.news_title.setText(news.get(position).title);
			viewHolder.description.setText(news.get(position).intro);
			viewHolder.readCount.setText(news.get(position).clicks+"");
			viewHolder.comment_number_tv.setText(news.get(position).comment_number+"");

			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView news_title;
		TextView description;
		TextView readCount;
		TextView comment_number_tv;
	}

	/**
	 * 更新ListView及适配器数据
	 * @param news
	 */
	protected void updateData(List<QuotationData.QuotationNewsInfo> news) {
		// Appends rather than replaces, so pages pile up in the order they arrive.
		quotationAdapter.news.addAll(news);
		quotationAdapter.notifyDataSetChanged();
	}
}
