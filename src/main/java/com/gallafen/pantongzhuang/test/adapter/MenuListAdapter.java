/*
 * Feeds a list widget from a Summary's item_list while hiding element 0, so adapter position p
 * maps to list index p+1 in the count, item, id and row binding alike. Each row shows the entry's
 * name and an icon bitmap loaded through PanguDataUtil. changeSelected stores the chosen entry in
 * mSelect and asks the widget to redraw. getView then compares each row's list index with mSelect
 * to pick the pressed or normal background.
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
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class MenuListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	private Summary result;
	private int itemlayout;
	private Context context;
	/**
	 * Holds a list index rather than a position, because getView compares it with position+1; the
	 * starting value 0 matches no visible row, so nothing is highlighted at first.
	 */
	int mSelect=0 ;	//记录被选中的项

	public MenuListAdapter(Summary result, int itemlayout, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		System.out.println("MenuListAdapter result.item_list = " + result.item_list);
	}
	
	/**
	 * Redraws only when the value really changes, so calling it again with the current selection
	 * does nothing.
	 */
	public void changeSelected(int positon){ //刷新方法
		if(positon != mSelect){
			mSelect = positon;   
			notifyDataSetChanged();
		}
  }

	@Override
	public int getCount() {
		// Example: an item_list of 5 entries gives 4 rows, indices 1 to 4.
		return result.item_list.size()-1;   //首项（第0项）不显示
	}

	@Override
	public Object getItem(int position) {
		return result.item_list.get(position+1);   //首项（第0项）不显示
	}

	@Override
	public long getItemId(int position) {
		// The id is the list index, matching what getItem returns for the same position.
		return position+1;
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();   
		// Only a fresh row is inflated and searched for its views; a recycled row gets its cached
		// holder back from the tag.
		if(convertView == null){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemlayout, null);
			holder.image = (ImageView)convertView.findViewById(R.id.t_menu_image);
			holder.title = (TextView)convertView.findViewById(R.id.t_menu_title);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		holder.title.setText(result.item_list.get(position+1).name);   //首项（第0项）不显示
		Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap(result.item_list.get(position+1).icon, context);   //首项（第0项）不显示
        holder.image.setImageBitmap(bm);
        
      //设置选中项的背景色
        if (mSelect == position+1) {
            // Example: with mSelect 3, the row at position 2 gets the pressed background and every
            // other row gets the normal one.
            convertView.setBackgroundResource(R.drawable.home_l_btn_down);  
        }else {
            convertView.setBackgroundResource(R.drawable.home_l_btn_nor);  
        }
		return convertView;
	}
	
	public class HolderView{
		ImageView image;
		TextView title;
	}
}
