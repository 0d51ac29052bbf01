/*
 * Backs a list of categories from a ShopTwoTypeResult, hiding the first 8 entries of
 * category_list. Position p maps to list index p+8 in the count, item, id and binding alike.
 * getView caches an icon and a name view in a tagged holder, sets the name, and loads the icon
 * through a new ImageFetcher on each call. changeSelected asks for a redraw only when the entry at
 * the given index has an id equal to its parentId.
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
import com.gallafen.pantongzhuang.test.bean.ShopTwoTypeResult;

public class ShopTwoTypeLeftListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ShopTwoTypeResult result;
	private int itemlayout;
	private Context context;
	private ImageFetcher imageFetcher;  //picture

	public ShopTwoTypeLeftListAdapter(ShopTwoTypeResult result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}
	
	public void changeSelected(int positon){ //刷新方法
		// positon is used directly as a list index here, without the +8 offset the other methods
		// add, and id and parentId are compared with equals.
		if(result.category_list.get(positon).id.equals(result.category_list.get(positon).parentId)){
			notifyDataSetChanged();
		}
  }

	@Override
	public int getCount() {
		// Assumes at least 8 entries. Example: 12 entries give 4 rows, shown from indices 8 to 11.
		return result.category_list.size()-8;   //跳过总分类，显示子分类
	}

	@Override
	public Object getItem(int position) {
		return result.category_list.get(position+8);   //跳过总分类，显示子分类
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, matching getItem for the same position.
		return position+8;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// A fresh row is inflated and its two views looked up once; a recycled row reuses the
		// holder from its tag.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.t_shop_two_type_list_left_icon);
			holder.name = (TextView)convertView.findViewById(R.id.t_shop_two_type_list_left_name);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		holder.name.setText(result.category_list.get(position+8).name);  //跳过总分类，显示子分类
		
		// Each call builds a new 200 by 200 fetcher and replaces the one in the field.
		imageFetcher = new ImageFetcher(context, 200, 200);
		imageFetcher.loadImage(result.category_list.get(position+8).icon, holder.icon);  //跳过总分类，显示子分类
		
		return convertView;
	}
	
	public class HolderView{
		ImageView icon;
		TextView name;
	}
}
