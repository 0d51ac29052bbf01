/*
 * Lists the entries of one category of an Item, each row showing an icon, a title and an abstract.
 * onCreateView returns no view when the item is null; otherwise findViews passes the full list
 * size to showListView, which attaches the inner MyAdapter. MyAdapter reads rows from the item's
 * category list at startPos plus position and loads each icon bitmap through PanguDataUtil when
 * the row is bound.
 */
package com.gallafen.pantongzhuang.test.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class NewsDynamicFragment extends Fragment {

	/**
	 * Inflated root; showListView looks the list up through it, so it must be set before findViews
	 * runs.
	 */
	View main;
	private ListView listView;

	public NewsDynamicFragment() {
	}

	private Item item;
	private int categoryIdx;

	/**
	 * Only item and categoryIdx are kept; summary and itemIdx are not stored.
	 */
	public NewsDynamicFragment(Summary summary, int itemIdx, Item item, int categoryIdx) {
		this.item = item;
		this.categoryIdx = categoryIdx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (item == null) {
			return null;
		}
		main = inflater.inflate(R.layout.bbs_frag_list, null);
		findViews(main);
		return main;
	}

	private void findViews(View view) {
		listView = (ListView)view.findViewById(R.id.bbs_list);
		
		// getView reads ids[0] as the icon, ids[1] as the title and ids[2] as the description.
		// Here the image view comes first, the address text gets the title and the comment count
		// text gets the abstract, so the order must be kept.
		showListView(item, R.id.bbs_list, R.layout.dynamic_item_info, 0, 
				item.item_data_category.get(categoryIdx).item_data_list.size(),
				new int[] {R.id.jingxuan_imageView, R.id.jingxuan_txt_address, R.id.news_info_list_comment_num,   });
	}

	private void showListView(Item result, final int vid, final int itemLayout, int startPos, int count, int[] ids) {
		
		// A null result or a null entry list counts as no data and shows a short failure toast
		// instead of the list.
		boolean hasData = result != null &&  result.item_data_category.get(categoryIdx).item_data_list != null;
		
		if (!hasData) {
			Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
		} else {
			ListView v = (ListView) main.findViewById(vid);
			v.setAdapter(new MyAdapter(result, startPos, count, itemLayout, ids, getActivity(), categoryIdx));
		}
	}
	
	/**
	 * Row position p shows list entry startPos + p of category categoryIdx; the row count comes
	 * from the caller rather than from the list.
	 */
	class MyAdapter extends BaseAdapter {

		private final String TAG = MyListViewAdapter.class.getSimpleName();
		private int itemlayout = 0;
		private Context context;
		private Item result;
		private LayoutInflater inflater;
		private int[] ids;
		private int count;
		private int startPos = 0;
		/**
		 * Shadows the fragment's field; each constructor sets it.
		 */
		private int categoryIdx = -1;
		
		/**
		 * This overload always reads category 0.
		 */
		public MyAdapter(Item result, int startPos, int count, int itemlayout, int[] ids, Context context) {
			this.result = result;
			this.itemlayout = itemlayout;
			this.context = context;
			this.startPos = startPos;
			this.ids = ids;
			this.count = count;
			this.categoryIdx = 0;
		}
        
        public MyAdapter(Item result, int startPos, int count, int itemlayout, int[] ids, Context context, int categoryIdx) {
        	this.result = result;
			this.itemlayout = itemlayout;
			this.context = context;
			this.startPos = startPos;
			this.ids = ids;
			this.count = count;
			this.categoryIdx = categoryIdx;
		}

		@Override
		public int getCount() {
			// With startPos 0 and count equal to the list size, as findViews passes, every row has
			// a list entry.
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// 获取指定项的数据。这里在真实物品数据列表中的位置应该是指定项位置 + 1 + 条目开始位置。
			int actualNewsIndex = position + 1;
			try {

				// Example: position 2 with startPos 0 reads entry 3. For the last row the index
				// passes the end of the list, and the exception is caught so null is returned.
				actualNewsIndex = actualNewsIndex + startPos;
				obj = result.item_data_category.get(categoryIdx).item_data_list.get(actualNewsIndex);
				
			} catch (Exception e) {
				// Any failure, such as a null result or an index out of range, is printed and the
				// method returns null.
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		public long getItemId(int position) {
			
			// Uses the same plus-one offset as getItem, so with startPos 0, row 0 gets id 1.
			return position + 1 + startPos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 布局载入
			try {
				HolderView holder = new HolderView();
				// Only a freshly inflated row looks up its child views; a recycled row takes the
				// cached holder from its tag, so every row must use the same item layout.
				if (convertView == null) {
					inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// inflate a view from the item layout.
					convertView = inflater.inflate(itemlayout, null);

					// find the views in this layout by their ids.
					holder.icon = (ImageView) convertView.findViewById(this.ids[0]);
					holder.title = (TextView) convertView.findViewById(this.ids[1]);
					holder.desc = (TextView) convertView.findViewById(this.ids[2]);
					convertView.setTag(holder);
				} else {
					holder = (HolderView) convertView.getTag();
				}

				// get the real data from list.
				int actualNewsIndex = position + startPos;
				// No plus-one offset here: with startPos 0, row 0 shows entry 0.
				ItemData itemData = result.item_data_category.get(categoryIdx).item_data_list.get(actualNewsIndex);
				holder.title.setText(itemData.title);
				// The bitmap is loaded again each time a row is bound, including when a recycled
				// view is reused.
				Bitmap bm = PanguDataUtil.getInstance().getLocalBitmap(itemData.icon, context);
				holder.icon.setImageBitmap(bm);
				holder.desc.setText(itemData.abs);

			} catch (Exception e) {
				// A failure while binding is printed, and the row is returned filled only as far
				// as binding got.
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Holds the three child views of a row, stored in the row's tag so lookups happen only
		 * once per inflated row.
		 */
		public class HolderView {
			ImageView icon;
			TextView title;
			TextView desc;
		}
	}
}
