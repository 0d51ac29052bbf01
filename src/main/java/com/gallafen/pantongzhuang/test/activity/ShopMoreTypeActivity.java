/*
 * Shows a list of eight identical sample shop entries. onCreate sets the layout and stores the
 * ListView, then showList builds the row maps and binds them with a SimpleAdapter to
 * t_shop_home_list_item.
 */
package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @FileName: com.gallafen.pantongzhuang.test.activity.ShopMoreTypeActivity.java
 * @Description: 商店更多种类展示页面
 */

public class ShopMoreTypeActivity extends Activity {
	/**
	 * Set in onCreate and read by showList, so showList must not run before the lookup below.
	 */
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.t_activity_shop_more_type); 

		listview = (ListView)findViewById(R.id.t_shop_home_more_type_listview);
		
		// Called last, once listview is non-null; reversing these two lines would make setAdapter
		// fail with a NullPointerException.
		showList();
	}

	private void showList() {
		// 创建新数组，以备填充item
		ArrayList<HashMap<String, Object>> image_list = new ArrayList<HashMap<String, Object>>();

		// Eight passes, one row each; every map holds the same image id and texts, keyed by the
		// names listed in the adapter's from array.
		for (int i = 0; i < 8; i++) {
			// 表述条目的HashMap
			HashMap<String, Object> map = new HashMap<String, Object>();

			// 为map添加数据，
			map.put("t_shop_home_list_img", R.drawable.shop_img);
			map.put("t_shop_home_list_title","小诸葛牛肉饭店");
			map.put("t_shop_home_list_abs", "免费wifi，菜品多钟多样，任君选择！");
			map.put("t_shop_home_list_price", "$998");
			map.put("t_shop_home_list_sales_num", "已售8888");
			
			// 把map加入list，即把该条目加入列表
			image_list.add(map);
		}

		// 创建simpleAdapter
		SimpleAdapter simpleadapter = new SimpleAdapter(
				getApplicationContext(), image_list,
				R.layout.t_shop_home_list_item,
				new String[] {"t_shop_home_list_img","t_shop_home_list_title", "t_shop_home_list_abs","t_shop_home_list_price",
						"t_shop_home_list_sales_num" },
				new int[] { R.id.t_shop_home_list_img, R.id.t_shop_home_list_title,R.id.t_shop_home_list_abs,
						R.id.t_shop_home_list_price, R.id.t_shop_home_list_sales_num });
		// 把适配器加到ListView里面去
		listview.setAdapter(simpleadapter);
	}

	
	// 返回上一层
	public void back(View view) {
		this.finish();
	}
}
