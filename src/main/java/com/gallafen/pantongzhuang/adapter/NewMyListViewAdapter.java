/*
 * Lists the news entries of a NewDataItem, each row showing an image loaded through Universal
 * Image Loader, a title and an intro text. The row count, getItem and getView all index
 * result.news directly by row position, and the item id is that position. Rows are inflated from a
 * caller-given layout whose view ids are passed in the order icon, title, description. Image
 * requests use display options taken from Const.options() in either constructor.
 */
package com.gallafen.pantongzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.view.NewDataItem;

public class NewMyListViewAdapter extends BaseAdapter {
	private final String TAG = MyListViewAdapter.class.getSimpleName();
	private NewDataItem result;
	private int itemlayout, count;
	private int[] ids;
	private Context context;
	private int categoryIdx = -1;

	public NewMyListViewAdapter(NewDataItem result, int startPos, int count,
			int itemlayout, int[] ids, Context context,int categoryIdx) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		this.startPos = startPos;
		this.ids = ids;
		this.count = count;
		this.categoryIdx=categoryIdx;
		// These are the same Const.options() settings that EnterpriseFirstSortAdapter uses for its
		// images.
		options = Const.options();
	}
	public NewMyListViewAdapter(NewDataItem result,int itemlayout,
			int[] ids, Context context) {
		this.result = result;
		this.itemlayout = itemlayout;
		this.context = context;
		this.startPos = startPos;
		this.ids = ids;
		this.count = count;
		// The four-argument form takes no category index and sets it to 0.
		this.categoryIdx=0;
		options = Const.options();
		
	}

	public class HolderView {
		ImageView icon;
		TextView title;
		TextView desc;
	}

	@Override
	public int getCount() {
		return result.news.size();
	}

	private LayoutInflater inflater;
	private int startPos = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	public Object getItem(int position) {
		
		return result.news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			HolderView holder = new HolderView();

			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(itemlayout, null);

				
				// All three ids are read, so the ids array needs at least three entries.
				holder.icon = (ImageView) convertView.findViewById(ids[0]);
				holder.title = (TextView) convertView.findViewById(ids[1]);
				holder.desc = (TextView) convertView.findViewById(ids[2]);
				
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			
			// The null check covers an id that is absent from the inflated layout, for which
			// findViewById returns null.
			if (holder.title != null){
				holder.title.setText(result.news.get(position).title);
			}

		
			if (holder.desc != null){
				holder.desc.setText(result.news.get(position).intro);
			}
			// The image is only requested when the entry has an image string; when it has none,
			// the icon view is left as it is.
			if(result.news.size()>0&&result.news.get(position).image!=null){
				// This calls ImageLoader.getInstance() again rather than using the imageLoader
				// field; both refer to the same singleton.
				ImageLoader.getInstance()
				.displayImage(result.news.get(position).image, holder.icon, options);
			}
				

		} catch (Exception e) {
			// Any exception while binding is printed, and the row is returned as far as it was
			// filled.
			e.printStackTrace();
		}
		return convertView;
	}

}
