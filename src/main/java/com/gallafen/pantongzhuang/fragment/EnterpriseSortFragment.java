/*
 * Loads a list of enterprises from a server endpoint, shows it in a pull-to-refresh list, and lets
 * the user choose a city or a category through other activities. The endpoint comes either from
 * home-page button data or from left-menu data, depending on which constructor built the fragment.
 * onCreateView inflates the view, wires the buttons and calls setData. setData resolves the port,
 * appends the app id and posts the request. The shared handler parses each JSON response and
 * installs a new adapter. A category picked later posts again to the same URL with a category_id,
 * so the list is replaced.
 */
package com.gallafen.pantongzhuang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pan.citylist.CityListActivity;
import com.gallafen.pantongzhuang.EnterpriseDetailActivity;
import com.gallafen.pantongzhuang.EnterpriseSortActivity;
import com.gallafen.pantongzhuang.EpSoftFirstActivity;
import com.gallafen.pantongzhuang.MainActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.EnterpriseFirstSortAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ProgressView;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.EnterpriseCategoryData;
import com.gallafen.pantongzhuang.view.HomePageBean;

import java.util.List;

public class EnterpriseSortFragment extends Fragment {
	private LeftMenuData leftMenuData;
	/**
	 * Chooses where the endpoint comes from: true reads leftMenuData at leftMenuIdx, false reads
	 * hpBean's button at buttonIdx.
	 */
	private boolean isMenuLeft;
	private int leftMenuIdx;
	private Button workTypebt, cityButton;
	private String uriPort;
	/**
	 * uriPort plus the app_id query; kept so updateData can filter by category against the same
	 * endpoint.
	 */
	private String toUri;
	private EnterpriseCategoryData ecdata;
	/**
	 * Shared through a static field and overwritten by every successful load, so it holds the
	 * categories of the latest response.
	 */
	public static List<EnterpriseCategoryData.IndustryCategory> categorys;
	private HomePageBean hpBean;
	private int buttonIdx;
	private View main;
	private ListView epsort_lv;
	/**
	 * Last category chosen; -1 when the result intent carried no category_id.
	 */
	private int category_id;
	
	public EnterpriseSortFragment() {
	}

	public EnterpriseSortFragment(HomePageBean hpBean, int buttonIdx,
			boolean isMenuLeft) {
		super();
		this.isMenuLeft = isMenuLeft;
		this.hpBean = hpBean;
		this.buttonIdx = buttonIdx;
	}

	/**
	 *侧边栏的构造函数 
	 */
	public EnterpriseSortFragment(int leftMenuIdx) {
		super();
		this.leftMenuIdx = leftMenuIdx;
		isMenuLeft = true;
		Bundle args = new Bundle();
		args.putInt("leftMenuIdx", leftMenuIdx);
		setArguments(args);
	}

	private void setUriPort() {
		if (!isMenuLeft) {
			uriPort = hpBean.data.button.get(buttonIdx).port;
		} else {
			uriPort = leftMenuData.data.get(leftMenuIdx).port;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments mean left-menu mode. Otherwise hpBean must have been passed in, and without it
		// no view is created.
		if (getArguments() != null) {
			leftMenuIdx = getArguments().getInt("leftMenuIdx");
			isMenuLeft = true;
		} else if (hpBean == null) {
			return null;
		}
		main = inflater.inflate(R.layout.activiy_entersort, null);
		// Needed in both modes, because setData always appends leftMenuData.app_id.
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		main.findViewById(R.id.sortll).setVisibility(View.VISIBLE);
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}
		View back = main.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) getActivity();
					activity.backToMain();
				}
			});
		}
		workTypebt = (Button) main.findViewById(R.id.workTypebt);
		cityButton = (Button) main.findViewById(R.id.citybt);
		cityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				// The reply is recognised by result code 101, not by this request code.
				startActivityForResult(intent, 100);
			}
		});
		workTypebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						EpSoftFirstActivity.class);
				// The category screen is opened at level 1 with the current endpoint; its choice
				// comes back with result code 300.
				intent.putExtra("uriPort", uriPort);
				intent.putExtra("level", 1);
				startActivityForResult(intent, 10);
			}
		});
		// The pull-to-refresh wrapper is unwrapped; the adapter and the click listener go on its
		// inner ListView.
		epsort_lv = ((PullToRefreshListView) main.findViewById(R.id.epsort_lv)).getRefreshableView();
		setData();
		epsort_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						EnterpriseDetailActivity.class);
				intent.putExtra("isMenuLeft", isMenuLeft);
				if (isMenuLeft) {
					intent.putExtra("leftMenuIdx", leftMenuIdx);
				} else {
					intent.putExtra("hpBeanItem", hpBean.data.button
							.get(buttonIdx));
				}
				intent.putExtra("uriPort", uriPort);
				// The row id is cast and used as an index into ecdata.data, so the adapter's item
				// ids must equal list positions.
				intent.putExtra("id", ecdata.data.get((int) id).id);
				startActivity(intent);
			}
		});
		return main;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two pickers are told apart by result code; other codes are ignored.
		if (resultCode == 101) {
			String city = data.getStringExtra("city");
			cityButton.setText("城市:" + city);
		}
		if (resultCode == 300) {
			category_id = data.getIntExtra("category_id", -1);
			updateData(category_id);
		}
	}

	/**
	 * Re-posts with only category_id; the response goes through the same handler, which swaps in a
	 * fresh adapter.
	 */
	private void updateData(int category_id) {
		RequestParams params = new RequestParams();
		params.put("category_id", category_id);
		AsyncGotUtil.postAsyncStr(toUri, params, handler);
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so
	 * handleMessage can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes on failure, on success and on unknown messages
			// alike.
			ProgressView.disDia();
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				try {
					// Malformed JSON is treated the same as an empty body and shows the failure
					// toast.
					ecdata = new Gson().fromJson((String) msg.obj,
							EnterpriseCategoryData.class);
				} catch (JsonSyntaxException e) {
					ecdata = null;
				}
				if (ecdata == null || ecdata.data == null) {
					Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
					break;
				}
				categorys = ecdata.category;
				// The category list is also published to EnterpriseSortActivity, so that screen
				// sees the same list.
				EnterpriseSortActivity.categorys = categorys;
				EnterpriseFirstSortAdapter adapter = new EnterpriseFirstSortAdapter(getActivity());
				adapter.setData(ecdata.data);
				epsort_lv.setAdapter(adapter);
				System.out.println("enterpriseSoftFragment categorys= " + categorys);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Order matters: the port must be resolved before toUri is built. For example, a port of
	 * "p/list" with app_id 7 gives "p/list?app_id=7".
	 */
	public void setData() {
		setUriPort();
		toUri = uriPort + "?app_id=" + leftMenuData.app_id;
		ProgressView.showDia(getActivity());
		AsyncGotUtil.postAsyncStr(toUri, null, handler);
	}
}
