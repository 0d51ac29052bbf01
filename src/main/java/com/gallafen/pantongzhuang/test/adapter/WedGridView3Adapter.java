/*
 * Feeds a grid with the entries of an Item's first category that come after its first nine,
 * showing each entry's title, abs text and a bitmap that PanguDataUtil loads from its icon string.
 * Every position the grid asks for is shifted by 9 before it reaches item_data_list, so getCount,
 * getItem, getItemId and getView stay aligned. result must hold at least one category with a
 * non-null item list, since each method reads category 0 directly.
 */
package com.gallafen.pantongzhuang.test.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class WedGridView3Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int itemlayout;
	private Item result;
	private ImageFetcher imageFetcher;
	
	public WedGridView3Adapter(Item result, int itemlayout, Context context) {
		super();
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}

	public class HolderView {
		ImageView icon;
		TextView title;
		TextView detail;
	}

	@Override
	public int getCount() {
		// Indexes 0 to 8 are skipped, so a list of 12 gives 3 cells; max keeps a list of 9 or
		// fewer at 0 rather than negative.
		return Math.max(0, result.item_data_category.get(0).item_data_list.size() - 9);
	}

	@Override
	public Object getItem(int position) {
		// Uses the same offset of 9 as getCount, so position 0 maps to list index 9, which
		// getItemId also returns as the id.
		return result.item_data_category.get(0).item_data_list.get(position + 9);
	}

	@Override
	public long getItemId(int position) {
		return position + 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		// A recycled view already carries its holder in the tag, so the view lookups run only when
		// a cell is first inflated.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.t_wed_gridview3_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.t_wed_gridview3_title);
			holder.detail = (TextView) convertView
					.findViewById(R.id.t_wed_gridview3_detail);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// this grid shows the entries starting at index 9 of the first category
		int i = position + 9;
		holder.title.setText(this.result.item_data_category.get(0).item_data_list
				.get(i).title);
		holder.detail.setText(this.result.item_data_category.get(0).item_data_list
				.get(i).abs);
		Bitmap bm = PanguDataUtil.getInstance()
				.getLocalBitmap(
						this.result.item_data_category.get(0).item_data_list
								.get(i).icon, context);
		holder.icon.setImageBitmap(bm);
		return convertView;
	}

}
