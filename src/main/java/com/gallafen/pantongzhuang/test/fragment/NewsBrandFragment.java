/*
 * Shows a brand grid for one category of an Item, with fixed logo images added to a left and a
 * right column. The four-argument constructor stores the item and category index, and onCreateView
 * returns no view when the item is null. Otherwise findViews looks up the two column layouts, and
 * showView binds the grid to every entry of the selected category and appends the logos. Each
 * showView call adds three more logo views, so the logos depend on it running once per inflated
 * layout.
 */
package com.gallafen.pantongzhuang.test.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌页：品牌网格与左右两侧的品牌标志
 */
public class NewsBrandFragment extends Fragment {

	View main;
	/**
	 * Column layouts found in findViews; showView appends two logos to the left one and one logo
	 * to the right one.
	 */
	LinearLayout l_ListView, rListView;
	private GridView gridView;

	/**
	 * Leaves item null, so onCreateView returns null and nothing is shown.
	 */
	public NewsBrandFragment() {
	}

	private Item item;
	private int categoryIdx;

	/**
	 * Only item and categoryIdx are kept; summary and itemIdx are not stored.
	 */
	public NewsBrandFragment(Summary summary, int itemIdx, Item item, int categoryIdx) {
		this.item = item;
		this.categoryIdx = categoryIdx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no item there is nothing to bind, so no view is created.
		if (item == null) {
			return null;
		}
		main = inflater.inflate(R.layout.brand_frag_list, null);

		/* 仿照新闻页面实例化 */
		findViews(main);
		

		return main;
	}

/************************************************************************************************/
	private void findViews(View view) {
		l_ListView = (LinearLayout) view.findViewById(R.id.brand_left_listview);
		rListView = (LinearLayout) view.findViewById(R.id.brand_right_listview);

		// Start position 0 and a count equal to the list size cover the whole category. For
		// example, 12 entries give positions 0 to 11. The id array has a single entry, the grid
		// item's image.
		showView(item, R.id.brand_grid, R.layout.brand_item_info, 0, 
				item.item_data_category.get(categoryIdx).item_data_list.size(),
				new int[] {R.id.brand_info_image, });
	}

	private void showView(Item result, final int vid, final int itemLayout, int startPos, int count, int[] ids) {
		// A null result or a null entry list counts as no data and shows a short failure toast
		// instead of the grid.
		boolean hasData = result != null &&  result.item_data_category.get(categoryIdx).item_data_list != null;
		if (!hasData) {
			Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
		} else {
			GridView v = (GridView) main.findViewById(vid);
			// The adapter gets the same category index as the fragment, so grid items come from
			// the category selected in the constructor.
			v.setAdapter(new MyListViewAdapter(result, startPos, count, itemLayout, ids, getActivity(), categoryIdx));
			
			// The two left logos share this one 150 by 100 pixel params object.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(150,100);
			ImageView imageView = new ImageView(getActivity());  
			imageView.setLayoutParams(params);  
			imageView.setImageResource(R.drawable.brand_logo_01);  
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
			imageView.setPadding(18, 5, 5, 5);  
			
			ImageView imageView2 = new ImageView(getActivity());  
			imageView2.setLayoutParams(params);  
			imageView2.setImageResource(R.drawable.brand_logo_02);  
			imageView2.setScaleType(ImageView.ScaleType.FIT_XY);  
			imageView2.setPadding(18, 5, 5, 5);  
			
			// No layout params are set on the third logo, so addView gives it the right column's
			// default LinearLayout params.
			ImageView imageView3 = new ImageView(getActivity());  
			imageView3.setImageResource(R.drawable.brand_logo_04);  
			imageView3.setScaleType(ImageView.ScaleType.FIT_XY);  
			imageView3.setPadding(0, 25, 5, 10);  
			
			l_ListView.addView(imageView);
			l_ListView.addView(imageView2);
			rListView.addView(imageView3);
			
			List<Bitmap> drawableList = new ArrayList<Bitmap>();
			List<String> titleList = new ArrayList<String>();
			List<String> descriptionList = new ArrayList<String>();
			
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		}
	}
	/************************************************************************************************************/
}
