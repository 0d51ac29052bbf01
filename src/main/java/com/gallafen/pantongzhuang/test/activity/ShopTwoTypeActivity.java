/*
 * Shows a shop's categories in two linked lists and requests a goods list. onCreate reads the shop
 * id from the launching intent, appends it to the category URL and posts an asynchronous request.
 * On success, the "category_list" JSON array is split into top-level categories, shown in the
 * horizontal list by top(), and their children, shown in the left ListView by left(). Tapping a
 * top category rebuilds the left list from that category's children. initViews() then posts a
 * second request to a fixed URL whose response is only decoded and printed.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.test.adapter.HorizontalListViewAdapter;
import com.gallafen.pantongzhuang.test.adapter.TestHorizontalListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.CategoryItem;
import com.gallafen.pantongzhuang.test.bean.ShopTwoTypeResult;
import com.gallafen.pantongzhuang.view.HorizontalListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopTwoTypeActivity extends Activity {

	private HorizontalListView hlv;
	private HorizontalListViewAdapter hiv_adapter;
	private TestHorizontalListViewAdapter test_hiv_adapter;

	ArrayList<HashMap<String, Object>> imageList;
	private ListView listview;
	private ImageFetcher imageFetcher;
	/**
	 * Unlike leftListUrl, this URL already carries its shop and category parameters and is posted
	 * as is.
	 */
	private String rightListUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10004&shopId=1&catergoryId=1";
	private String leftListUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10003&shopId=";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is absent the id is 0, and that 0 is still appended to the category URL.
		int shop_id = getIntent().getIntExtra("shop_id", 0);
		System.out.println(shop_id);
		setContentView(R.layout.t_activity_shop_two_type);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler categoryHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out
						.println("-----left------onSuccess-----cmd=10003-------");
				String result = null;
				try {
					result = new String(responseBody, "UTF-8");
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsarrayL = jsonObject
							.getJSONArray("category_list");

					// categories with a negative parentId are top-level
					List<CategoryItem> topList = new ArrayList<CategoryItem>();
					// First pass keeps only top-level items, in response order, so a top item's
					// index in topList is its position among the negative-parentId entries.
					for (int i = 0; i < jsarrayL.length(); i++) {
						CategoryItem item = new CategoryItem(
								jsarrayL.getJSONObject(i));
						// An item with parentId 0 is skipped here and by the second pass, so it
						// appears in neither list.
						if (item.parentId < 0)
							topList.add(item);
					}
					// The adapter keeps this same list, so children attached in the next pass are
					// visible later when a top item is tapped.
					top(topList);

					List<CategoryItem> leftList = new ArrayList<CategoryItem>();

					for (int i = 0; i < jsarrayL.length(); i++) {
						CategoryItem item = new CategoryItem(
								jsarrayL.getJSONObject(i));
						// Example: with items A(-1), B(-1), C(2), C is attached to topList.get(1),
						// which is B; a parentId larger than the number of top items throws.
						if (item.parentId > 0)
							topList.get(item.parentId - 1).add(item);
					}
					// When the first top category has no children, the empty list is used and the
					// left ListView shows no rows.
					if (topList.get(0).itemList != null)
						leftList = topList.get(0).itemList;
					left(leftList);

				} catch (Exception e) {
					// Any parse or index error lands here, so lists already set up stay as they
					// are and the rest of the display is skipped.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("-----------onFailure------------");
			}
		};
		// The field is built once per activity instance, so the id is appended exactly once.
		leftListUrl += shop_id;
		client.post(leftListUrl, categoryHandler);
		// The category request is asynchronous, so this second request is posted without waiting
		// for the first response.
		initViews();

	}

	/**
	 * Each call installs a new adapter over the given list and writes the shared listview field.
	 */
	protected void left(List<CategoryItem> leftList) {
		listview = (ListView) findViewById(R.id.t_shop_two_type_left_list);
		final List<CategoryItem> list = leftList;
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HolderView holderView = new HolderView();
				// A null convertView means a new row: inflate it, look up its views once and store
				// them in the tag; a recycled row reuses the stored views.
				if (convertView == null) {
					convertView = View
							.inflate(getBaseContext(),
									R.layout.t_shop_two_type_list_left_item,
									null);
					holderView.icon = (ImageView) convertView
							.findViewById(R.id.t_shop_two_type_list_left_icon);
					holderView.title = (TextView) convertView
							.findViewById(R.id.t_shop_two_type_list_left_name);

					convertView.setTag(holderView);
				} else {
					holderView = (HolderView) convertView.getTag();
				}

				holderView.title.setText(list.get(position).name);
				// Loads the row's icon URL into its image view at 200 by 200.
				imageFetcher = new ImageFetcher(getApplicationContext(), 200,
						200);

				imageFetcher.loadImage(list.get(position).icon, holderView.icon);

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position).itemList.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
	}

	/**
	 * Fills the horizontal list with top categories and wires taps on them to the left list.
	 */
	protected void top(List<CategoryItem> topList) {
		hlv = (HorizontalListView) findViewById(R.id.t_shop_two_type_list);
		final List<CategoryItem> mItemList = topList;

		hlv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HolderView holderView = new HolderView();
				if (convertView == null) {
					convertView = View.inflate(getBaseContext(),
							R.layout.t_shop_two_type_list_item, null);
					holderView.icon = (ImageView) convertView
							.findViewById(R.id.t_shop_two_type_list_icon);
					holderView.title = (TextView) convertView
							.findViewById(R.id.t_shop_two_type_list_title);

					convertView.setTag(holderView);
				} else {
					holderView = (HolderView) convertView.getTag();
				}

				int id = mItemList.get(position).parentId;

				holderView.title.setText(mItemList.get(position).name);
				imageFetcher = new ImageFetcher(getApplicationContext(), 200,
						200);

				imageFetcher.loadImage(mItemList.get(position).icon,
						holderView.icon);

				return convertView;

			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mItemList.get(position);
			}

			@Override
			public int getCount() {
				return mItemList.size();
			}
		});
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes the tapped category's child list to left(); it is null when no child was
				// attached.
				left(mItemList.get(position).itemList);
			}
		});

	}

	private void initViews() {
		showRightListView();

	}

	/**
	 * The response body is decoded as UTF-8 and printed; nothing is shown from it.
	 */
	private void showRightListView() {

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler goodsHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out
						.println("-----right------onSuccess-----cmd=10004-------");
				String result = null;
				try {
					result = new String(responseBody, "UTF-8");
					System.out.println(result);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("-----------onFailure------------");
			}
		};
		client.post(rightListUrl, goodsHandler);
	}

	private void showLeftListView() {

	}

	protected void showRightList(ShopTwoTypeResult bean) {
		// Stores the right ListView in the same field left() uses, so the field holds whichever
		// list was looked up last.
		listview = (ListView) findViewById(R.id.t_shop_two_type_right_list);

	}

	protected void showLeftList(ShopTwoTypeResult bean) {
	}

	/**
	 * Holds a row's icon and title views in the row's tag.
	 */
	private static class HolderView {
		private ImageView icon;
		private TextView title;

	}

}
