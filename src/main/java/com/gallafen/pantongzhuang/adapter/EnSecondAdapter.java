/*
 * Supplies list rows for a list of EnSecondCategory entries, one row per entry, showing its name
 * in the tv_recurite text of the item_lv_recruitment layout.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.view.EnSecondCategory;

import java.util.List;

public class EnSecondAdapter extends BaseAdapter {
	private Context context;
	private List<EnSecondCategory> escs;

	public EnSecondAdapter(Context context,List<EnSecondCategory> escs)
	{
		this.context=context;
		this.escs=escs;
	}
	@Override
	public int getCount() {
		
		return escs.size();
	}

	@Override
	public Object getItem(int position) {
		return escs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated, and a recycled row keeps its layout. The text is set on
		// every call because a reused row still shows the name of its earlier entry.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_recruitment, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
		tv.setText(escs.get(position).name);
		return convertView;
	}

}
