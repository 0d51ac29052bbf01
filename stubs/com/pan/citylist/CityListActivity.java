/*
 * Stand-in for the outside "citylist" city-picker module (com.pan.citylist), which is not in the
 * tree: lists the city names of cities.txt (beside this class on the classpath) and returns
 * result code 101 with the String extra "city" for the tapped one.
 */
package com.pan.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> cities = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					CityListActivity.class.getResourceAsStream("cities.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					cities.add(line.trim());
				}
			}
			in.close();
		} catch (IOException e) {
		}
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", cities.get(position));
				setResult(101, data);
				finish();
			}
		});
		setContentView(lv);
	}
}
