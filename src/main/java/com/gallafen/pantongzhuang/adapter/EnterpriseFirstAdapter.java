/*
 * Feeds a list view with IndustryCategory entries from EnterpriseCategoryData, turning each into
 * an item_lv_recruitment row that shows the category name; it shares its row layout and text id
 * with EnSecondAdapter.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.view.EnterpriseCategoryData;

import java.util.List;

public class EnterpriseFirstAdapter extends BaseAdapter{
	private Context context;
	private List<EnterpriseCategoryData.IndustryCategory> iCategory;
	
	
	/**
	 * The given list reference is stored, so later changes to that list appear once the list view
	 * refreshes. The row position also serves as the item id.
	 */
	public EnterpriseFirstAdapter(Context context,List<EnterpriseCategoryData.IndustryCategory> categorys)
	{
		this.context=context;
		iCategory=categorys;
	}
	@Override
	public int getCount() {
		return iCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return iCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_recruitment, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
		tv.setText(iCategory.get(position).name);
		return convertView;
	}

}
