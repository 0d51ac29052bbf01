package com.gallafen.pantongzhuang.fragment;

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
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.BrandData;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌: the news screen's 2nd tab, the articles of its category (cmd 1001) paged by pulling up,
 * written after NewQuotationFragment.
 */
public class BrandFragment extends Fragment {
	private PullToRefreshListView brand_lv;
	private List<BrandData.BrandNewsInfo> news = new ArrayList<BrandData.BrandNewsInfo>();
	private BrandAdapter brandAdapter = new BrandAdapter();
	private int menu_id;
	private int id;
	private String uriPort;
	private boolean isRefreshing;
	/** the next page to load */
	protected int page = 1;

	public static BrandFragment getInstance(Bundle bundle) {
		BrandFragment fragment = new BrandFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		uriPort = getArguments().getString("uriPort");
		id = getArguments().getInt("id");
		menu_id = getArguments().getInt("menu_id");
		brand_lv = (PullToRefreshListView) view.findViewById(R.id.dunamic_lv);
		brand_lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		brand_lv.setAdapter(brandAdapter);
		brand_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					loadPage();
				}
			}
		});
		brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("id", news.get((int) id).id);
				intent.putExtra("menu_id", menu_id);
				intent.putExtra("uriPort", uriPort);
				intent.putExtra("imageUri", news.get((int) id).image);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);
			}
		});
		loadPage();
		return view;
	}

	private void loadPage() {
		RequestParams params = new RequestParams();
		params.put("cmd", 1001);
		params.put("sort_id", id);
		params.put("page", page);
		AsyncGotUtil.postAsyncStr(uriPort, params, dataHandler);
	}

	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				BrandData data = TextUtils.isEmpty((String) msg.obj) ? null : new Gson().fromJson(msg.obj.toString(), BrandData.class);
				if (data == null || data.data == null || data.data.news == null || data.data.news.size() == 0) {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					break;
				}
				page++;
				news.addAll(data.data.news);
				brandAdapter.notifyDataSetChanged();
				break;
			case 4:
				isRefreshing = false;
				brand_lv.onRefreshComplete();
				break;
			}
		}
	};

	class BrandAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.news_item_info, null);
			}
			BrandData.BrandNewsInfo item = news.get(position);
			ToolUtil.displayImg(item.image, (ImageView) convertView.findViewById(R.id.news_info_image));
			((TextView) convertView.findViewById(R.id.news_info_list_title)).setText(item.title);
			((TextView) convertView.findViewById(R.id.news_info_list_description)).setText(item.intro);
			((TextView) convertView.findViewById(R.id.news_info_list_comment_num)).setText(item.clicks + "");
			((TextView) convertView.findViewById(R.id.news_info_list_click_num)).setText(item.comment_number + "");
			return convertView;
		}
	}
}
