/*
 * Shows one category's news as a plain list. onCreateView inflates the layout and keeps its
 * ListView, then posts cmd 1001 with model.id as sort_id to uriport. The main-thread handler
 * parses the reply into NewData and gives it to a NewMyListViewAdapter on that ListView.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.NewMyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.view.NewData;
import com.gallafen.pantongzhuang.view.NewDataItem;
import com.gallafen.pantongzhuang.view.NewEnterpriseModel;

public class NewNewsMarketFragment extends Fragment {

	private ScrollView scrollView;
	View main;
	private NewEnterpriseModel model;
	/**
	 * Found in onCreateView; the adapter is later set on it when the reply arrives.
	 */
	private ListView listView;
	private String uriport;
	private Item item;
	private int categoryIdx;
	
	
	public NewNewsMarketFragment() {
		
	}

	/**
	 * Only model and uriport are used by the request; item and categoryIdx are stored but not read
	 * here.
	 */
	public NewNewsMarketFragment(NewEnterpriseModel ite, String uriport,
			int itemIdx,Item item,int categoryIdx) {
		model = ite;
		this.uriport = uriport;
		this.item = item;
		this.categoryIdx = categoryIdx;
	}
	
	private NewData ecdata;
	/**
	 * Only HANDRESUTL_OK is acted on; a failed request leaves the list empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				String str = (String) msg.obj;
				ecdata = new Gson().fromJson(str, NewData.class);
				findViews(ecdata.data);
				System.out.println("lv_enterprise");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a model there is no sort_id to ask for, so no view is created.
		if (model == null) {
			return null;
		}
		main = inflater.inflate(R.layout.bbs_frag_list, null);
		listView = (ListView) main.findViewById(R.id.bbs_list);
		RequestParams params = new RequestParams();
		params.put("sort_id", model.id);
		params.put("cmd", "1001");
		// Answer comes later to handler, after this method has returned.
		AsyncGotUtil.postAsyncStr(uriport, params, handler);
		return main;
	}

	private void findViews(NewDataItem resule) {
		int[] ids = new int[] { R.id.news_info_image,
				R.id.news_info_list_title,
				R.id.news_info_list_description,
				R.id.news_info_list_recommend,
				R.id.news_info_list_comment_num,
				R.id.news_info_list_click_num };

		showListView(resule, R.id.news_home_listview,R.layout.news_item_info, ids);
	}
	/**
	 * The adapter is set on the listView field found in onCreateView, with rows built from
	 * layoutId and the six ids.
	 */
	private void showListView(NewDataItem result, int viewId,int layoutId,
			int[] ids) {
		listView.setAdapter(new NewMyListViewAdapter(result,
				layoutId, ids, getActivity()));
		
	}

}
