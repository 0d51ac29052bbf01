/*
 * Lets the user drill down through a category tree and returns the final pick to the caller. Level
 * 1 lists the static Supply2Activity.category. Tapping a row remembers its id and name and posts
 * the id with cmd 1001 to uriPort. level1Handler then either shows the returned child list in
 * place or, when there are no children, returns the remembered id and name with result code 200
 * and finishes.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.activity.YMFoundationActivity;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.SupplyForAppData;

import java.util.List;

public class SupplyConditionActvity extends YMFoundationActivity {
	private ListView lv_condition;// 列表
	private String uriPort;
	/**
	 * Read from the Intent; 0 means the extra was missing and stops setup. It is incremented on
	 * each tap but read only to pick the first list.
	 */
	private int level;// 第几级

	/**
	 * The list currently shown; replaced on each non-empty reply so that a tapped position indexes
	 * the visible rows.
	 */
	private List<SupplyForAppData.Category> category1;

	protected String category_str;

	private int callBackId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recruitment_1);
		((TextView) findViewById(R.id.title)).setText("条件");
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.titlebar);
		try {
		rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));}catch(Exception e){}
		uriPort = getIntent().getStringExtra("uriPort");
		level = getIntent().getIntExtra("level", 0);
		// Returning here leaves the back button without a listener and the list without an
		// adapter.
		if (level == 0) {
			Toast.makeText(getApplicationContext(), "条件分级获取出错", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_condition = (ListView) findViewById(R.id.lv_recruitment);
		// Only level 1 has a source list.
		switch (level) {
		case 1:
			category1 = Supply2Activity.category;
			break;
		}

		lv_condition.setAdapter(new ConditionAdapter(category1));

		lv_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				callBackId = category1.get(position).id;
				category_str = category1.get(position).name;

				// The chosen id and name are kept so they can be returned if this category turns
				// out to have no children.
				level++;
				String toUri = uriPort;
				RequestParams params = new RequestParams();
				params.put("id", callBackId);
				params.put("cmd", 1001);
				AsyncGotUtil.postAsync(toUri, params, level1Handler,
						new TypeToken<List<SupplyForAppData.Category>>() {
						}.getType());

			}
		});

	}


	private Handler level1Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:
				List<SupplyForAppData.Category> category2 = (List<SupplyForAppData.Category>) msg.obj;
				// 没有下一级分类时直接返回所选分类
				if (null == category2 || category2.size() == 0) {
					setCallBackIdWithFinish(callBackId, category_str);
					return;
				}
				lv_condition.setAdapter(new ConditionAdapter(category2));
				// Swapped after the adapter so that the next tap reads from the rows now
				// displayed.
				category1 = category2;
				break;

			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				break;

			
			// START and FINISH messages show and hide the progress dialog around each request.
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			case Constants.HANDRESUTL_START:
				CustomProgress.show(SupplyConditionActvity.this, "正在获取数据...", true, null);
				break;
			}
		};
	};

	public void setCallBackIdWithFinish(int callBackId, String category_str) {
		Intent data = new Intent();
		data.putExtra("id", callBackId);
		data.putExtra("category_str", category_str);
		// Result code 200 and the extras "id" and "category_str" are what
		// SupplyActivity.onActivityResult reads.
		setResult(200, data);

		finish();
	}

	class ConditionAdapter extends BaseAdapter {

		private List<SupplyForAppData.Category> category;

		public ConditionAdapter(List<SupplyForAppData.Category> category) {
			this.category = category;
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public Object getItem(int position) {
			return category.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only when needed.
			if (convertView == null) {
				convertView = View.inflate(SupplyConditionActvity.this, R.layout.item_lv_recruitment, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
			tv.setText(category.get(position).name);
			return convertView;
		}
	}

}
