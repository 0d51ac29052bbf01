/*
 * Lists either the user's own releases or their collections, chosen by the "title" extra the
 * screen was started with. initTitleBar reads that extra into the title field, and onCreate runs
 * it before initView and loadData because both branch on it. loadData posts command 1005 or 1007
 * with the app id to the person-center port. initDataHandler parses the JSON array into
 * MyReleaseView items and hands them to MyReleaseAdapter. Tapping a row opens a detail screen
 * chosen by the title and the item's menu_style, passing the item and the title along.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.activity.MyCollectionItenInfoActivity;
import com.gallafen.pantongzhuang.activity.MyRecruitReleaseItemActivity;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.MyReleaseView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends Activity {
	private TextView title_tv;
	private TextView back_tv;
	private TextView uploadData_tv;
	private String title;
	private ListView release_lv;
	private MyReleaseAdapter myReleaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrelease);
		initTitleBar();
		initView();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTitleBar() {

		// Read first because both the request command in loadData and the click routing in
		// initView compare against this value.
		title = getIntent().getStringExtra("title");
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		uploadData_tv = (TextView) findViewById(R.id.type_tv);
		title_tv.setText(title);
		// The back text is hidden but keeps its space, while the type text is removed from layout
		// entirely.
		back_tv.setVisibility(View.INVISIBLE);
		uploadData_tv.setVisibility(View.GONE);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		// A failed colour lookup is ignored, leaving the layout's own title background.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {

		}
		// 返回事件
		findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AEffectUtil.OUT_ANIM(MyReleaseActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AEffectUtil.OUT_ANIM(this);
	}

	public void initView() {
		release_lv = (ListView) findViewById(R.id.release_lv);
		// Starts with an empty list so getCount returns 0 until the request fills it.
		myReleaseAdapter = new MyReleaseAdapter(new ArrayList<MyReleaseView>());
		release_lv.setAdapter(myReleaseAdapter);
		release_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so id equals position: the third row gives id 2
				// and getItem(2).
				MyReleaseView myReleaseView = (MyReleaseView) myReleaseAdapter
						.getItem((int) id);
				Intent intent= null;
				// For releases, menu_style 4 opens the release detail and 5 the recruit detail;
				// any other style leaves intent null.
				if (title.equals("我的发布")) {
					switch (myReleaseView.menu_style) {
					case 4:
						intent = new Intent(getApplicationContext(),MyReleaseItenInfoActivity.class);
						break;
					case 5:// 招聘
						intent = new Intent(getApplicationContext(),MyRecruitReleaseItemActivity.class);
						Log.e("MyLog", "MyRecruitReleaseItemActivity");
						break;
					}
				} else if (title.equals("我的收藏")) {
					// Collections always open the collection detail screen, whatever the item's
					// menu_style.
					intent = new Intent(MyReleaseActivity.this,MyCollectionItenInfoActivity.class);
				} else {
					return;
				}
				// 没有对应详情页的类型不跳转
				if (intent == null) {
					return;
				}

				// This compiles only because MyReleaseView matches a Serializable or Parcelable
				// putExtra overload; the title is passed along too so the detail screen knows
				// which list it came from.
				intent.putExtra("MyReleaseView", myReleaseView);// 跳转传值
				intent.putExtra("title", title);
				startActivity(intent);
				AEffectUtil.IN_ANIM(MyReleaseActivity.this);
			}
		});
	}

	public void loadData() {
		LeftMenuData leftMenuData = PanguDataUtil.getInstance()
				.getLeftMenuData(getApplicationContext());
		String uriStr = leftMenuData.person_center_port;

		RequestParams rp = new RequestParams();
		// Releases use command 1005 and collections 1007, both with the app id; any other title
		// sends neither a cmd nor an app id.
		if (title.equals("我的发布")) {
			rp.put("cmd", 1005);
			rp.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
		} else if (title.equals("我的收藏")) {
			rp.put("cmd", 1007);
			rp.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
		}
		// Appending an empty string turns a null port into the text "null" rather than passing
		// null.
		AsyncGotUtil.postAsyncStr(uriStr + "", rp, initDataHandler);
	}

	/**
	 * 获取我的发布或我的收藏列表
	 */
	private Handler initDataHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed request shows the same "no more data" toast as an empty list.
			case Constants.HANDRESUTL_FAILURE:// 未获取到数据
				Toast.makeText(getApplicationContext(), "没有更多数据",
						Toast.LENGTH_SHORT).show();
				break;

			case Constants.HANDRESUTL_OK:// 获得列表数据
				String str = msg.obj.toString();
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic type List<MyReleaseView>, so
				// Gson builds MyReleaseView elements rather than plain maps.
				Type type = new TypeToken<List<MyReleaseView>>() {
				}.getType();
				List<MyReleaseView> myRVs = gson.fromJson(str, type);
				// A null or empty list keeps whatever the adapter already shows.
				if (myRVs == null || myRVs.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 显示到listView
				myReleaseAdapter.setData(myRVs);
				myReleaseAdapter.notifyDataSetChanged();
				break;
			case Constants.HANDRESUTL_START:// 设置等待
				CustomProgress.show(MyReleaseActivity.this,
						"正在获取数据...", true, null);
				break;
			case Constants.HANDRESUTL_FINISH:// 取消等待
				CustomProgress.disDia();
				break;
			}
		};
	};

	/**
	 * Keeps the list reference it is given; setData replaces it wholesale rather than appending.
	 */
	class MyReleaseAdapter extends BaseAdapter {
		private List<MyReleaseView> myRVs;

		public MyReleaseAdapter(List<MyReleaseView> myRVs) {
			this.myRVs = myRVs;
		}

		public void setData(List<MyReleaseView> myRVs) {
			this.myRVs = myRVs;
		}

		@Override
		public int getCount() {
			return myRVs.size();
		}

		@Override
		public Object getItem(int position) {
			return myRVs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and only the title text is rebound for each
			// position.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_lv_recruitment, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
			tv.setText(myRVs.get(position).title);
			return convertView;

		}
	}
}
