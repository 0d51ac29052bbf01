/*
 * Shows a shop's categories in three linked lists: top categories, their children, and the goods
 * of the chosen child. onCreate posts the category request for the shop id from the intent. Its
 * success handler builds topList in a single pass over "category_list". It then calls top(),
 * left() with the first top category's children and right() with the first child's id. right()
 * posts a goods request for that category id, parses the reply with Gson and hands it to
 * showRightList(). Taps cascade the same way: a top tap refreshes the left list, and a left tap
 * requests new goods for the right list.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.test.adapter.HorizontalListViewAdapter;
import com.gallafen.pantongzhuang.test.adapter.ShopTwoTypeRightListAdapter;
import com.gallafen.pantongzhuang.test.adapter.TestHorizontalListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.CategoryItem;
import com.gallafen.pantongzhuang.test.bean.ShopTwoTypeResult;
import com.gallafen.pantongzhuang.test.bean.ShopTwoTypeRightListResult;
import com.gallafen.pantongzhuang.view.HorizontalListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopTwoTypeActivity1 extends Activity {
	/**
	 * Filled by the category response; top-level items hold their children, attached by parentId.
	 */
	private List<CategoryItem> topList;
	private HorizontalListView hlv;
	private HorizontalListViewAdapter hiv_adapter;
	private TestHorizontalListViewAdapter test_hiv_adapter;

	private ListView listview;
	private ImageFetcher imageFetcher;
	private String leftListUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10003&shopId=";
	/**
	 * Kept as a field because right() builds its URL from it on every request.
	 */
	private int shop_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is still sent in both request URLs.
		shop_id = getIntent().getIntExtra("shop_id", 0);
		Log.i("shop_id", shop_id + "");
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
					Log.i("shop_two_list", result);
					Gson gson = new Gson();
					ShopTwoTypeResult bean = gson.fromJson(result,
							ShopTwoTypeResult.class);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsarrayL = jsonObject
							.getJSONArray("category_list");

					// negative parentId marks a top-level category; others are
					// attached to the top category at index parentId - 1
					topList = new ArrayList<CategoryItem>();
					// One pass handles parents and children, so each child must come after its
					// parent in the array. Example: [A(-1), B(-1), C(2)] puts C under B, but
					// [A(-1), C(2), B(-1)] calls get(1) on a one-item list and throws.
					for (int i = 0; i < jsarrayL.length(); i++) {
						CategoryItem item = new CategoryItem(
								jsarrayL.getJSONObject(i));
						if (item.parentId < 0)
							topList.add(item);
						else if (item.parentId > 0) {
							topList.get(item.parentId - 1).add(item);

						}
					}
					top(topList);
					// Assumes the first top category has at least one child; otherwise the index
					// or null access throws, and the catch below ends the handler before right()
					// is called.
					left(topList.get(0).itemList);
					right(topList.get(0).itemList.get(0).id);

				} catch (Exception e) {
					// Errors from the JSON, the tree building or the initial calls all stop here,
					// leaving whatever was already set on screen.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("-----------onFailure------------");
			}
		};
		leftListUrl += shop_id;
		client.post(leftListUrl, categoryHandler);

	}

	/**
	 * Fetches goods for one category id and, on success, replaces the right list's adapter with
	 * one built from the parsed reply.
	 */
	private void right(int id) {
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
					Log.i("shop_right", result);
					Gson gson = new Gson();
					ShopTwoTypeRightListResult bean = gson.fromJson(result,
							ShopTwoTypeRightListResult.class);
					// Each reply replaces the right adapter when it arrives, so with several
					// requests in flight the last reply to arrive decides what is shown.
					showRightList(bean);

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
		// Besides the shop id, the query holds a fixed catergoryId=1 and a categoryId set from the
		// argument.
		String rightListUrl = "http://192.168.0.61:8080/genesys/shop.do?cmd=10004&shopId=" + shop_id + "&catergoryId=1"
				+ "&categoryId=" + id;
		client.post(rightListUrl, goodsHandler);

	}

	/**
	 * Shows the given child categories; tapping one loads that child's goods into the right list.
	 */
	protected void left(final List<CategoryItem> leftList) {

		listview = (ListView) findViewById(R.id.t_shop_two_type_left_list);
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated with its views cached in the tag; a recycled row takes its
				// views from the tag.
				HolderView holderView = new HolderView();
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

				holderView.title.setText(leftList.get(position).name);
				// Each bound row loads its icon URL at 200 by 200 into the row's image view.
				imageFetcher = new ImageFetcher(getApplicationContext(), 200,
						200);

				imageFetcher.loadImage(leftList.get(position).icon,
						holderView.icon);

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return leftList.get(position).itemList.get(position);
			}

			@Override
			public int getCount() {
				return leftList.size();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the tapped child's own category id, not the list position, for the goods
				// request.
				right(leftList.get(position).id);
				Log.i("shop_tow_da", leftList.get(position).id+"");
			}
		});
	}

	/**
	 * Fills the horizontal list with top categories; a tap swaps the left list to that category's
	 * children.
	 */
	protected void top(final List<CategoryItem> mItemList) {
		hlv = (HorizontalListView) findViewById(R.id.t_shop_two_type_list);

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

				Log.i("mshop_letf", mItemList.size() + "");
				// Top categories without children leave the left and right lists as they are.
				if (mItemList.get(position).itemList != null)
					left(mItemList.get(position).itemList);
			}
		});

	}

	protected void showRightList(ShopTwoTypeRightListResult bean) {
		Log.i("right", bean.toString());
		// Reuses the listview field that left() also writes, so it points at whichever list was
		// set last.
		listview = (ListView) findViewById(R.id.t_shop_two_type_right_list);
		// The adapter gets the parsed reply, the row layout and this activity as context.
		listview.setAdapter(new ShopTwoTypeRightListAdapter(bean,
				R.layout.t_shop_two_type_list_right_item, this));

	}

	private static class HolderView {
		private ImageView icon;
		private TextView title;

	}

	/**
	 * The public void method with a single View parameter matches what a layout onClick attribute
	 * calls; it closes this screen.
	 */
	public void back(View view) {
		finish();
	}

}
