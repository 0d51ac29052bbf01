/*
 * Backs a list with one row per entry of a ShopTwoTypeRightListResult's goods_list, with position
 * and id equal to the list index. getView inflates the row layout on first use and caches its icon
 * and name views in a holder stored as the tag. On each call it sets the name from the goods
 * entry. It then starts a load of the entry's thumbnail into the cached icon through a newly built
 * ImageFetcher.
 */
package com.gallafen.pantongzhuang.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.test.bean.ShopTwoTypeRightListResult;

public class ShopTwoTypeRightListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ShopTwoTypeRightListResult result;
	private int itemlayout;
	private Context context;
	private ImageFetcher imageFetcher;  //picture

	public ShopTwoTypeRightListAdapter(ShopTwoTypeRightListResult result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One row per goods entry; an empty list gives zero rows.
		return result.goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return result.goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// Inflation and view lookups run only when the widget has no row to recycle.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.t_shop_two_type_list_right_icon);
			holder.name = (TextView)convertView.findViewById(R.id.t_shop_two_type_list_right_name);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// Set on every call, so a recycled row shows the entry for its new position.
		holder.name.setText(result.goods_list.get(position).name);
		
		// A new fetcher with a 200 by 200 request size is made per call; the field holds only the
		// latest.
		imageFetcher = new ImageFetcher(context, 200, 200);
		imageFetcher.loadImage(result.goods_list.get(position).thumbnail, holder.icon);
		
		return convertView;
	}
	
	public class HolderView{
		ImageView icon;
		TextView name;
	}
}
