/*
 * Backs a list with one row per entry of a ShopCategoryResult's goods_list, with position and id
 * equal to the list index. The caller chooses both the row layout and the view ids. getView
 * inflates the row once, looks up five views by ids[0] to ids[4] and keeps them in a holder stored
 * as the tag. On each call it fills name, abs, price and sold from the goods entry and loads its
 * thumbnail through a new ImageFetcher.
 */
package com.gallafen.pantongzhuang.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.bitmapfun.util.ImageFetcher;
import com.gallafen.pantongzhuang.test.bean.ShopCategoryResult;
import com.gallafen.pantongzhuang.test.bean.goods_list;

public class ShopHomeListViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ShopCategoryResult result;
	private Context context;
	/**
	 * Row layout chosen by the caller; it must contain every view named in ids.
	 */
	private int itemlayout;  //ListView版的itemlayout
	/**
	 * Read in a fixed order: icon, name, abs, price, sold. At least five entries are needed, or
	 * getView fails on a fresh row.
	 */
	private int[] ids;  		//ListView版的布局id
	private ImageFetcher imageFetcher;  //picture

	public ShopHomeListViewAdapter(ShopCategoryResult result, int itemlayout, int[] ids, Context context) {
		this.result = result;
		this.context = context;
		this.itemlayout = itemlayout;
		this.ids = ids;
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
		return position;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// Only a fresh row is inflated and searched for the five ids; a recycled row reuses the
		// holder from its tag.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView)convertView.findViewById(ids[0]);
			holder.name = (TextView)convertView.findViewById(ids[1]);
			holder.abs = (TextView)convertView.findViewById(ids[2]);
			holder.price = (TextView)convertView.findViewById(ids[3]);
			holder.sold = (TextView)convertView.findViewById(ids[4]);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// Looked up once so every field below comes from the same entry.
		goods_list gl = result.goods_list.get(position);
		
		// The fetcher asks for a 174 by 114 image, unlike the 200 by 200 used by the grid
		// adapters.
		imageFetcher = new ImageFetcher(context, 174, 114);
		imageFetcher.loadImage(gl.thumbnail, holder.icon);
		holder.name.setText(gl.name);
		holder.abs.setText(gl.abs);
		holder.price.setText(gl.price);
		holder.sold.setText(gl.sold);
		
		return convertView;
	}
	
	public class HolderView{
		TextView id;
		ImageView icon;
		TextView name;
		TextView abs;
		TextView price;
		TextView sold;
	}
}
