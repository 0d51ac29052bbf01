/*
 * Fills a grid of at most four cells from the item_data_list of the first category in an Item. It
 * skips index 0, so position p maps to list index p+1 and the cells show indices 1 to 4. The count
 * is clamped so that short lists give fewer cells and never a negative count. getView caches the
 * icon and title views in a tagged holder, sets the entry's title, and shows a bitmap from
 * PanguDataUtil.getLocalBitmap for the entry's icon.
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

public class WedGridView1Adapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Item result;
	private int itemlayout;
	private Context context;
	private ImageFetcher imageFetcher;  //picture

	public WedGridView1Adapter(Item result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count is size minus 1, floored at 0 and capped at 4. Examples: size 7 gives min(4, 6) =
		// 4, size 3 gives 2, and size 0 gives max(0, -1) = 0.
		return Math.min(4, Math.max(0, result.item_data_category.get(0).item_data_list.size() - 1)); 
	}

	@Override
	public Object getItem(int position) {
		return result.item_data_category.get(0).item_data_list.get(position+1);  //去掉首项，显示其他4项
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, matching getItem.
		return position+1;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// Only a fresh cell is inflated and searched; a recycled cell gets its holder back from
		// the tag.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.t_wed_gridview1_icon);
			holder.title = (TextView)convertView.findViewById(R.id.t_wed_gridview1_title);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		
		holder.title.setText(result.item_data_category.get(0).item_data_list.get(position+1).title);  //去掉首项，显示其他4项
		imageFetcher = new ImageFetcher(context, 200, 200);
		// The displayed icon comes from PanguDataUtil's local bitmap lookup on the entry's icon
		// value, not from the fetcher built on the line above.
		Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap(result.item_data_category.get(0).item_data_list.get(position+1).icon, context);
        holder.icon.setImageBitmap(bm);
		return convertView;
	}
	
	public class HolderView{
		ImageView icon;
		TextView title;
	}
}
