/*
 * Shows a list of product categories and lets the user step down through subcategories. The first
 * list is ProductActvity.static_categorys; tapping a row posts command 1001 with that row's id to
 * uriPort. A non-empty reply replaces the list in place, moving one level down. A failure, an
 * empty body or an empty list instead ends the activity with result code 300 and the last tapped
 * id in the "category_id" extra.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.ProductData;

import java.util.List;

public class ProCategoryActivity extends Activity {
	private String uriPort;
	private String toUri;
	/**
	 * Starts as the same list object as ProductActvity.static_categorys and is then replaced by
	 * each parsed reply; row positions index into it, so it must match what the adapter shows.
	 */
	private List<ProductData.ProductCategory> procategorys;
	private ListView lv_procate;
	protected Handler callHandler;
	/**
	 * Stays -1 until a row is tapped; this is the id handed back to the caller.
	 */
	protected int category_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procategory);
		initView();
		initData();
	}

	private void initData() {
		// With no static categories, the list gets no adapter and stays empty.
		if (procategorys != null) {
			lv_procate.setAdapter(new ProductCategoryAdapter(this, procategorys));
		}

	}

	private void initView() {

		// The back view is looked up and null-checked, so a layout without one still works.
		View back = findViewById(R.id.backRl);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		}

		if (ProductActvity.static_categorys != null) {
			procategorys = ProductActvity.static_categorys;
		}

		uriPort = getIntent().getStringExtra("uriPort");
		toUri = uriPort;

		lv_procate = (ListView) findViewById(R.id.lv_recruitment);
		// The listener reads callHandler only when a row is tapped, which happens after initView
		// has created it below.
		lv_procate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position is used directly as the index into procategorys.
				category_id = procategorys
						.get(position).id;

				System.out.println("procategory category_id = " + category_id);

				RequestParams params = new RequestParams();
				params.put("id", category_id);
				params.put("cmd", 1001);
				AsyncGotUtil.postAsyncStr(toUri, params, callHandler);

			}

		});

		callHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.HANDRESUTL_FAILURE:
					Intent intent = new Intent();
					intent.putExtra("category_id", category_id);
					// Result code 300 with the last tapped id is the same exit used for empty
					// replies.
					setResult(300, intent);
					finish();
					break;
				case Constants.HANDRESUTL_OK:
					Gson gson = new Gson();
					if (msg.obj == null
							|| TextUtils.isEmpty(msg.obj.toString())) {
						Intent intent1 = new Intent();
						intent1.putExtra("category_id", category_id);
						setResult(300, intent1);
						finish();
						return;
					}
					procategorys = gson.fromJson(msg.obj.toString(),
							new TypeToken<List<ProductData.ProductCategory>>() {
							}.getType());
					// A body such as "[]" parses to an empty list and ends the activity the same
					// way.
					if (procategorys == null || procategorys.size() <= 0) {
						Intent intent2 = new Intent();
						intent2.putExtra("category_id", category_id);
						setResult(300, intent2);
						finish();
						return;
					}
					// A new adapter over the new list, so the next tap indexes the list now on
					// screen.
					lv_procate.setAdapter(new ProductCategoryAdapter(
							ProCategoryActivity.this, procategorys));

					break;
				}
			}
		};
	}

	/**
	 * Shows each category's name in one row; getItemId returns the position, not the category id.
	 */
	class ProductCategoryAdapter extends BaseAdapter {
		private Context context;
		private List<ProductData.ProductCategory> category;

		public ProductCategoryAdapter(Context context,
				List<ProductData.ProductCategory> procategory) {
			this.context = context;
			this.category = procategory;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view, and rebinds the text in both
			// cases.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_lv_recruitment, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
			tv.setText(category.get(position).name);
			return convertView;
		}

	}
}
