/*
 * Fills a grid with one cell per entry of a ShopCategoryResult's category_list, with position and
 * id equal to the list index. getView inflates the cell on first use and caches its icon and title
 * views in a holder stored as the tag. On every call it sets the title to the category's name. It
 * then starts a load of the category's icon into the cached image view through a freshly built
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
import com.gallafen.pantongzhuang.test.bean.ShopCategoryResult;

public class ShopHomeGridViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ShopCategoryResult result;
	private int itemlayout;
	private Context context;
	private ImageFetcher imageFetcher;  //picture

	public ShopHomeGridViewAdapter(ShopCategoryResult result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One cell per category; an empty list gives an empty grid.
		return result.category_list.size();
	}

	@Override
	public Object getItem(int position) {
		return result.category_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// Inflation and the lookups happen only for cells that are not recycled.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.t_shop_home_grid_icon);
			holder.title = (TextView)convertView.findViewById(R.id.t_shop_home_grid_title);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		
		// Text is set on every call, so a recycled cell always shows its current category.
		holder.title.setText(result.category_list.get(position).name);
		
		// Each call builds a new fetcher with a 200 by 200 request size; the field keeps only the
		// latest.
		imageFetcher = new ImageFetcher(context, 200, 200);
		imageFetcher.loadImage(result.category_list.get(position).icon, holder.icon);
		return convertView;
	}
	
	public class HolderView{
		ImageView icon;
		TextView title;
	}
}
