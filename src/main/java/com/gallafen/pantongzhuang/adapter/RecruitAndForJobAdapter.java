/*
 * Adapter that shows each string of the list as the only text of an item_lv_recruitment row.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;

import java.util.List;

/**
 * 招聘/求职列表的适配器：每行一段文字
 */
public class RecruitAndForJobAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public RecruitAndForJobAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered. Otherwise the old row is
		// reused and only its text is replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_recruitment, null);
		}
		((TextView) convertView.findViewById(R.id.tv_recurite)).setText(data.get(position));
		return convertView;
	}
}
