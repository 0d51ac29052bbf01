/*
 * Shows a home screen with a title bar and a list of home-page buttons, one row per button with no
 * cap. onCreateView reads the cached left-menu data and, when it is present, posts its app_id to
 * the first menu entry's port. dataHandler parses the JSON reply into hpBean and signals handler,
 * which swaps the buttons into the list adapter. The raw reply is written to a local file, with
 * the write result kept in the same preferences file and key the four-point fragment uses, and row
 * taps pass hpBean and the row index to NewMainActivity.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;
import com.gallafen.pantongzhuang.view.HomePageModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UITemplateNew2_Lv_MainFragment extends Fragment {

	private TextView hometitle_tv;
	private View main;
	private List<HomePageModel> mhpModeList;
	private U2LVAdapter u2LvAdapter;
	public static List<String> imgLinks;
	private ListView u2_mainlistView;
	private LeftMenuData leftMenuData;
	protected HomePageBean hpBean;
	protected HomePageModel hpModel;
	private DisplayImageOptions options = Const.options();
	protected ImageLoader imgLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.activity_newmain_lv, container, false);
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(
				getActivity());
		// Without menu data there is no title or request port, so the user is sent to the splash
		// screen and the host activity is finished.
		if (leftMenuData == null) {
			Toast.makeText(getActivity(),
					"UITemplateNewMainFragment-->本地数据获取出错",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), NewSplash3Activity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			// initView must run first, because it creates the list view and adapter that the
			// listener and the reply handler rely on.
			initView(main);
			setListener();
			loadData();
		}
		return main;
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		// getItemId returns the position, so id is the tapped row's index into hpBean.data.button.
		u2_mainlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.e("MyLog", "点击的是 ：position = " + position + ",id = " + id);
				((NewMainActivity) getActivity()).initNewMainFaceTemplate(
						hpBean, (int) id, null);
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView(View mView) {
		u2_mainlistView = (ListView) mView.findViewById(R.id.u2_mainlistView);

		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(getActivity()));
		} catch (Exception e) {
		}
		hometitle_tv = (TextView) main.findViewById(R.id.title);
		// A null title shows as the text "null" because of the appended "".
		hometitle_tv.setText(leftMenuData.data.get(0).title + "");

		u2LvAdapter = new U2LVAdapter();
		// An empty list lets the adapter report zero rows until the reply arrives.
		mhpModeList = new ArrayList<HomePageModel>();
		u2LvAdapter.setData(mhpModeList);
		u2_mainlistView.setAdapter(u2LvAdapter);

	}

	/**
	 * Stores whether the last home-page JSON write succeeded under key "writeState"; commit writes
	 * synchronously.
	 */
	public void setHpBeanWriteState(boolean wirteSuce) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"hpBeanWriteState", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("writeState", wirteSuce);
		editor.commit();
	}

	/**
	 * Returns false when nothing has been stored yet.
	 */
	public boolean getHpBeanWriteState() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"hpBeanWriteState", Activity.MODE_PRIVATE);
		return sp.getBoolean("writeState", false);
	}

	class U2LVAdapter extends BaseAdapter {
		List<HomePageModel> hpModeList;

		public void setData(List<HomePageModel> hpModeList) {
			this.hpModeList = hpModeList;
		}

		@Override
		public int getCount() {
			// Unlike the grid version, every button gets a row.
			return hpModeList.size();
		}

		@Override
		public Object getItem(int position) {

			return hpModeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_u2_mainlistview, null);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.u2_imageview);
			// An empty image URL skips loading for that row.
			if (!TextUtils.isEmpty(hpModeList.get(position).image)) {
				ToolUtil.displayImg(hpModeList.get(position).image, imageView);
			}
			((TextView) convertView.findViewById(R.id.tv_infoName)).setText(hpModeList.get(position).title);
			return convertView;
		}
	}

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.HANDRESUTL_FAILURE:
					// The reply can arrive after detachment, when getActivity() is null.
					if (getActivity() == null) {
						System.out.println("getactivity null");
					} else {
						Toast.makeText(getActivity(), "首页数据获取失败", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case Constants.HANDRESUTL_OK:
					if (getActivity() == null)
						return;
					if (msg.obj == null
							|| TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(getActivity(), "首页数据获取失败",
								Toast.LENGTH_SHORT).show();
					} else {
						String str = msg.obj.toString();
						System.out
								.println("u2_fivepoint datahandler hpbean data = "
										+ str);
						Gson gson = new Gson();
						try {
							// On malformed JSON the toast is shown and break leaves the switch, so
							// no refresh or file write happens; a null result still reaches
							// handler, whose checks ignore it.
							hpBean = gson.fromJson(str, HomePageBean.class);
						} catch (JsonSyntaxException e) {
							Toast.makeText(getActivity(), "首页数据获取失败",
									Toast.LENGTH_SHORT).show();
							break;
						}
						// handler runs after this method returns, so the list updates after the
						// file write below.
						handler.sendEmptyMessage(1);
						boolean state = getHpBeanWriteState();
						System.out.println("state1 = " + state);
						// Saves the raw reply string to the HOMEPAGEBEN_JSON file and records
						// whether the write succeeded.
						boolean wirteSuce = PanguDataUtil.getInstance()
								.writeToLocalFile(str,
										Constants.HOMEPAGEBEN_JSON,
										getActivity());
						setHpBeanWriteState(wirteSuce);
						System.out.println("state2 = " + getHpBeanWriteState());

					}
					break;
				default:
					break;
			}
		}

	};

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Missing data leaves the list unchanged, while an empty button list is
					// accepted and clears it.
					if (hpBean == null || hpBean.data == null
							|| hpBean.data.button == null)
						return;
					u2LvAdapter.setData(hpBean.data.button);
					u2LvAdapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}

		;
	};

	/**
	 * Posts app_id to the first menu entry's port; the reply arrives through dataHandler.
	 */
	private void loadData() {
		String uriPort = leftMenuData.data.get(0).port;
		RequestParams params = new RequestParams();
		params.put("app_id", leftMenuData.app_id);
		AsyncGotUtil.postAsyncStr(uriPort, params, dataHandler);
	}
}
