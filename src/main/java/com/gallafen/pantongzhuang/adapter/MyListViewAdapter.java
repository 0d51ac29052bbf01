/*
 * Shows count entries of one category of an Item as list rows, starting at entry startPos of that
 * category's item_data_list. Each row has up to three views: icon, title and description. The
 * category index comes from the caller, or is 0 in the six-argument constructor. Row position p
 * reads entry p + startPos in getView and getItem, while getItemId reports p + 1 + startPos. Icons
 * come from PanguDataUtil as local bitmaps, and any exception while binding is printed and
 * swallowed.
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
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class MyListViewAdapter extends BaseAdapter {
	private final String TAG = MyListViewAdapter.class.getSimpleName();
	private Item result;
	private int itemlayout, count;
	private int[] ids;
	private Context context;
	/**
	 * The -1 default is overwritten by both constructors.
	 */
	private int categoryIdx = -1;

	public MyListViewAdapter(Item result, int startPos, int count,
			int itemlayout, int[] ids, Context context,int categoryIdx) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		this.startPos = startPos;
		this.ids = ids;
		this.count = count;
		this.categoryIdx=categoryIdx;
	}
	public MyListViewAdapter(Item result, int startPos, int count,
			int itemlayout, int[] ids, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		this.startPos = startPos;
		this.ids = ids;
		this.count = count;
		this.categoryIdx=0;
		
	}

	public class HolderView {
		ImageView icon;
		TextView title;
		TextView desc;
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
		int pos = position;
		try {
			pos += startPos;
			o = result.item_data_category.get(categoryIdx).item_data_list.get(pos);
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
			HolderView holder = new HolderView();

			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(itemlayout, null);

				// Ids are consumed in order. One id binds only the icon, two bind the icon and
				// title, and three bind all views; views without an id stay null and are skipped
				// below.
				int j = 0;
				if (j < ids.length) {
					holder.icon = (ImageView) convertView.findViewById(ids[j++]);
				}
				if (j < ids.length) {
					holder.title = (TextView) convertView.findViewById(ids[j++]);
				}
				if (j < ids.length) {
					holder.desc = (TextView) convertView.findViewById(ids[j++]);
				}
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			// Example: position 2 with startPos 5 binds entry 7 of the chosen category.
			int itemPos = position + startPos;
			ItemData itemData=result.item_data_category.get(categoryIdx).item_data_list.get(itemPos);
			
			if (holder.title != null){
				holder.title.setText(itemData.title);
			}
			
			// The bitmap is fetched even when the row has no icon view; it is then simply not
			// shown.
			Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap(itemData.icon,
					context);
			if (holder.icon != null)
				holder.icon.setImageBitmap(bm);

			if (holder.desc != null){
				holder.desc.setText(itemData.abs);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
