/*
 * Builds a home-style template screen for one item: a title from the summary, an image pager over
 * the first data entry's materials, and three grids that each show a fixed slice of the item's
 * first data list. Each part is built in its own try block, so one failing part neither stops the
 * others nor the return of the inflated view. Grid taps open ShopSecondActivity with a slide-in
 * transition. As with the other template fragments, summary and item come only from the
 * three-argument constructor; otherwise onCreateView returns null.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.adapter.MyGridViewAdapter;
import com.gallafen.pantongzhuang.main.second.activity.ShopSecondActivity;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.view.PageViewUtil;

import java.util.ArrayList;

public class UITemplateMainFragment extends Fragment{
    private Summary summary;
    private int itemIdx;
    private View main;
    private Item item;
    
    public UITemplateMainFragment(){
        
    }
    
    public UITemplateMainFragment(Summary s,int itemIdx,Item item){
        this.summary= s;
        this.itemIdx = itemIdx;
        this.item = item;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	if (summary == null) {
    		return null;
    	}
    	main = inflater.inflate(R.layout.fragment_uitemplate_main, container,
    			false);
    	String title = summary.item_list.get(itemIdx).name;
    	View v = main.findViewById(R.id.title);
    	if (v instanceof TextView) {
    		((TextView) v).setText(title);
    	}

    	// An exception from the pager, such as from a null item or an empty data list, is printed
    	// and the rest of the screen is still built.
    	try {
    		showFirstViewPager(item, 0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Each ids array lists, in order, the views inside one cell layout that the grid adapter
    	// fills: two for the first two grids, three for the third.
    	int[] id2 = new int[] { R.id.t_wed_gridview2_icon,
    			R.id.t_wed_gridview2_title };
    	int[] id3 = new int[3];
    	id3[0] = R.id.t_wed_gridview3_icon;
    	id3[1] = R.id.t_wed_gridview3_title;
    	id3[2] = R.id.t_wed_gridview3_detail;
    	try {
    		// The grids take consecutive slices by start position and count: grid 1 gets positions
    		// 0–3, grid 2 gets 4–7 and grid 3 gets 8–13.
    		showGridView(item, R.id.t_first_grid1, R.layout.t_first_grid1_item, 0, 4, new int[] { R.id.t_wed_gridview1_icon, R.id.t_wed_gridview1_title });
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		showGridView(item, R.id.t_first_grid2, R.layout.t_first_grid2_item, 4, 4,
    				id2);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		showGridView(item, R.id.t_first_grid3, R.layout.t_first_grid3_item, 8, 6,
    				id3);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	return main;
    }
    /**
     * The parameter itemIdx shadows the field, and the only call passes 0, so the pager shows the
     * first data entry's materials.
     */
    private void showFirstViewPager(Item result,int itemIdx){
        View v = main.findViewById(R.id.viewPager);
        if(v instanceof ViewPager){
            ItemData itemData = result.item_data_category.get(0).item_data_list.get(itemIdx);
            int imgCount = itemData.mat_list.size();
            // With no materials the pager and the dot row are left unfilled.
            if(imgCount<1){
                return;
            }
            ArrayList<String> imageUrl = new ArrayList<String>();
            for(int i=0;i<imgCount;i++){            
                imageUrl.add(itemData.mat_list.get(i).uri);
            }

            // The collected URLs, the pager and the dot container are handed to PageViewUtil. No
            // reference to it is kept here.
            new PageViewUtil(getActivity(), imageUrl,(ViewPager)v, (LinearLayout)main.findViewById(R.id.dot_layout),1);
        }
    }

    private void showGridView(Item result,int id, int layout, int startPos, int count,int[] ids){
        if(result!=null && result.item_data_category.get(0).item_data_list != null){
            GridView gridView = (GridView)main.findViewById(id);
            // A transparent selector removes the default highlight drawn behind pressed cells.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setAdapter(new MyGridViewAdapter(result, startPos, count, layout,ids, getActivity()));
            // Only the third grid uses the listener without an extra. The first two grids launch
            // with type "1".
            if(R.id.t_first_grid3==id){
                gridView.setOnItemClickListener(myOnItemClickListener());
            }else{
                gridView.setOnItemClickListener(myOnItemClickListener2());
            }
        }else{
            Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
        }        
    }
    private AdapterView.OnItemClickListener myOnItemClickListener(){
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),ShopSecondActivity.class);
                startActivity(intent);
                // The transition is overridden right after startActivity so that it applies to
                // this launch.
                getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        };
    }
    private AdapterView.OnItemClickListener myOnItemClickListener2(){
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),ShopSecondActivity.class);
                // The "type" extra of "1" is what lets ShopSecondActivity tell a tap on the first
                // two grids from one on the third.
                intent.putExtra("type", "1");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        };
    }
}
