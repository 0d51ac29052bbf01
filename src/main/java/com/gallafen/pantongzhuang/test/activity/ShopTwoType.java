/*
 * Builds a two-level shop category screen from three ListViews in one layout: eight top category
 * tiles, five left rows and eight right subcategory rows. The single listview field is repointed
 * before each fill method, and the left list's adapter reads the image_list field. All row data is
 * fixed sample content built in loops.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @FileName: com.gallafen.pantongzhuang.test.activity.ShopTwoType.java
 * @Description: 商店二级种类查看展示页面
 */

public class ShopTwoType extends Activity {

	private MyHorizontalScrollView scroller;
	/**
	 * Shared target for the three showListView methods; each one binds whatever view this holds at
	 * the moment it is called.
	 */
	private ListView listview;
	// 创建新数组
	ArrayList<HashMap<String, Object>> image_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.t_activity_shop_two_type);

		initViews();
	}

	/**
	 * Order is required: each lookup must precede its fill call, because showListView1, 2 and 3
	 * take no argument and act on the current listview.
	 */
	private void initViews() {
		listview = (ListView) findViewById(R.id.t_shop_two_type_list);
		showListView1();
		listview = (ListView) findViewById(R.id.t_shop_two_type_left_list);
		showListView2();
		listview = (ListView) findViewById(R.id.t_shop_two_type_right_list);
		showListView3();
	}

	private void showListView3() {

		// 创建新数组，以备填充item
		ArrayList<HashMap<String, Object>> image_list = new ArrayList<HashMap<String, Object>>();

		// This loop fills a local image_list that shadows the field, so building the right list
		// leaves the five-entry field used by the left adapter untouched.
		for (int i = 0; i < 8; i++) {
			// 表述条目的HashMap
			HashMap<String, Object> map = new HashMap<String, Object>();

			// 为map添加数据，
			map.put("t_shop_two_type_list_right_icon", R.drawable.shop_goods_leafy);
			map.put("t_shop_two_type_list_right_name", "叶菜");

			// 把map加入list，即把该条目加入列表
			image_list.add(map);
		}

		// 创建simpleAdapter
		SimpleAdapter simpleadapter = new SimpleAdapter(
				getApplicationContext(),
				image_list,
				R.layout.t_shop_two_type_list_right_item,
				new String[] { "t_shop_two_type_list_right_icon",
						"t_shop_two_type_list_right_name" },
				new int[] { R.id.t_shop_two_type_list_right_icon,
						R.id.t_shop_two_type_list_right_name });
		// 把适配器加到ListView里面去
		listview.setAdapter(simpleadapter);

	}

	/**
	 * Assigns the field image_list, which the anonymous adapter below reads on every getCount and
	 * getItem call; replacing the field later would change what the left list reports.
	 */
	private void showListView2() {

		// 创建新数组
		image_list = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 5; i++) {
			// 表述条目的HashMap
			HashMap<String, Object> map = new HashMap<String,Object>();

			// 为map添加数据，
			map.put("t_shop_two_type_list_left_icon", R.drawable.goods_leafy_class01);
			map.put("t_shop_two_type_list_left_name", "叶菜");

			// 把map加入list，即把该条目加入列表
			image_list.add(map);
		}

		// 3.创建adapter(getBaseAdapter)
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// Inflates a new left item row with a null parent for every position; convertView
				// and the map at position are not read, so each row shows what
				// t_shop_two_type_list_left_item defines.
				return View.inflate(getBaseContext(), R.layout.t_shop_two_type_list_left_item, null);
			}

			@Override
			public Object getItem(int position) {

				return image_list.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public int getCount() {

				return image_list.size();
			}

		};

		// 4.将填充好的listView设置给activity显示
		listview.setAdapter(adapter);

		// 5.设置listView的item的点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

	}

	/**
	 * Fills the top list with eight tiles using the shop home grid item layout, one icon and title
	 * per map.
	 */
	private void showListView1() {

		// 创建新数组，以备填充item
		ArrayList<HashMap<String, Object>> t_shop_two_type_gridview_data_list = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 8; i++) {
			// 表述条目的HashMap
			HashMap<String, Object> map = new HashMap<String, Object>();

			// 为map添加数据，
			map.put("t_shop_home_grid_icon", R.drawable.shop_icon_ms);
			map.put("t_shop_home_grid_title", "美食");

			// 把map加入list，即把该条目加入列表
			t_shop_two_type_gridview_data_list.add(map);
		}

		// 创建simpleAdapter
		SimpleAdapter simpleadapter = new SimpleAdapter(
				getApplicationContext(),
				t_shop_two_type_gridview_data_list,
				R.layout.t_shop_home_grid_item,
				new String[] { "t_shop_home_grid_icon", "t_shop_home_grid_title" },
				new int[] { R.id.t_shop_home_grid_icon, R.id.t_shop_home_grid_title });
		// 把适配器加到ListView里面去
		listview.setAdapter(simpleadapter);
	}
}
