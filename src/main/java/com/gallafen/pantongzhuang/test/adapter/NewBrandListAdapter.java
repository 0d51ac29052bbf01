/*
 * Backs a list widget with one row per entry of a WedResult's item_data_list, with position and id
 * equal to the list index. getView inflates the row layout on first use and caches an image view
 * and four text views in a holder. The holder is stored as the view's tag, so a recycled row skips
 * the findViewById lookups. The widget calls getCount and getItem, and then getView for each
 * visible row.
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
import com.gallafen.pantongzhuang.bean.WedResult;

public class NewBrandListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private WedResult result;
	private int itemlayout;
	private Context context;

	public NewBrandListAdapter(WedResult result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One row per entry; an empty list gives zero rows.
		return result.item_data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return result.item_data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids because rows map one to one onto list indices.
		return position;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// A fresh row is inflated without a parent and has its child views looked up once here.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.image = (ImageView)convertView.findViewById(R.id.t_news_home_info_list_image);
			holder.title = (TextView)convertView.findViewById(R.id.t_news_home_info_list_title);
			holder.description = (TextView)convertView.findViewById(R.id.t_news_home_info_list_description);
			holder.comment_num = (TextView)convertView.findViewById(R.id.t_news_home_info_list_comment_num);
			holder.click_num = (TextView)convertView.findViewById(R.id.t_news_home_info_list_click_num);
			// The tag carries the holder so the else branch below can recover it when the widget
			// hands this view back for reuse.
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		return convertView;
	}
	
	public class HolderView{
		ImageView image;
		TextView title;
		TextView description;
		TextView comment_num;
		TextView click_num;
	}
}
