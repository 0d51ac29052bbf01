/*
 * Shows a window of count entries from the first category of an Item as grid cells with an icon, a
 * title and an optional detail line. Cell position p maps to entry p + 1 + startPos of that
 * category's item_data_list, so the entry at index startPos itself is never shown. getItem,
 * getItemId and getView all use this same offset. The cell layout and view ids come from the
 * caller, and icons are read as local bitmaps through PanguDataUtil.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class MyGridViewAdapter extends BaseAdapter {

	private Item result;
	private int itemlayout, count;
	/**
	 * View ids in the order icon, title, then detail. The first two are always read, and detail is
	 * only looked up when the array has at least three entries.
	 */
	private int[] ids;
	private Context context;

	/**
	 * Example: startPos 4 and count 3 show entries 5, 6 and 7 of the first category.
	 */
	public MyGridViewAdapter(Item result, int startPos, int count,
			int itemlayout, int[] ids, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		this.startPos = startPos;
		this.ids = ids;
		this.count = count;

	}

	public class HolderView {
		ImageView icon;
		TextView title;
		TextView detail;
	}

	@Override
	public int getCount() {
		return count;
	}

	private LayoutInflater inflater;
	private int startPos = 0;

	@Override
	public Object getItem(int position) {
		Object o = null;
		// Example: position 0 with startPos 4 reads entry 5. An index outside the list is caught,
		// and null is returned.
		int pos = position + 1;
		try {
			pos += startPos;
			o = result.item_data_category.get(0).item_data_list.get(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position + 1 + startPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A fresh holder is made on each call, but it is only kept when a new row is inflated;
			// a recycled row swaps it for its tagged holder.
			HolderView holder = new HolderView();

			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(itemlayout, null);

				holder.icon = (ImageView) convertView.findViewById(ids[0]);
				holder.title = (TextView) convertView.findViewById(ids[1]);
				if (ids.length >= 3)
					holder.detail = (TextView) convertView.findViewById(ids[2]);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			int index = position + 1 + startPos;

			holder.title.setText(result.item_data_category.get(0).item_data_list
					.get(index).title);

			// detail stays null when fewer than three ids were given or when the layout lacks that
			// id, so the abstract is only set on cells that have a detail view.
			if (holder.detail != null)
				holder.detail.setText(result.item_data_category.get(0).item_data_list
						.get(index).abs);
			Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap(
					result.item_data_category.get(0).item_data_list.get(index).icon,
					context);
			holder.icon.setImageBitmap(bm);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
