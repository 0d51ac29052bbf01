/*
 * Builds a side-menu list from LeftMenuData.data while leaving out its first entry. Row p shows
 * entry p + 1, and getCount is one less than the data size. mSelect holds the selected entry index
 * on that same shifted scale and is compared with p + 1 to choose the pressed or normal
 * background. changeSelected updates it and redraws only when the selection actually changes.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;

public class NewMenuListAdapter extends BaseAdapter{
	private LeftMenuData result;
	private int itemlayout;
	private Context context;

	public NewMenuListAdapter(LeftMenuData result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		System.out.println("MenuListAdapter LeftMenuData.menu_list = "+result.data);
 	}
	/**
	 * Starts at 0, which maps to the skipped first entry, so no row looks selected until
	 * changeSelected is given an index of 1 or more.
	 */
	int mSelect = 0; // 选中项
	public void changeSelected(int position) { // 刷新方法
		if (position != mSelect) {
			mSelect = position;
			notifyDataSetChanged();
		}
	}

	public class HolderView {
		ImageView image;
		TextView title;

	}

	@Override
	public int getCount() {
		System.out.println("result.menu_list = "+(result.data == null));
		return result.data.size() - 1;
	}

	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return result.data.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		// Reports the data index rather than the row position, matching getItem.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.t_menu_image);
			holder.title = (TextView) convertView.findViewById(R.id.t_menu_title);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		int index = position + 1;
		holder.title.setText(result.data.get(index).title);
		// Both branches set a background on every bind, so a recycled row never keeps the selected
		// look of its earlier entry.
		if (mSelect == index) // 当前选中的Item改变背景颜色
			convertView.setBackgroundResource(R.drawable.home_l_btn_down);
		else
			convertView.setBackgroundResource(R.drawable.home_l_btn_nor);
		return convertView;
	}

}
