/*
 * Builds a screen that shows a title and a list for one entry of a summary. onCreateView inflates
 * the layout and sets the title from the summary entry at itemIdx. It wires the back control to
 * MainActivity.backToMain, then hands the item to showListView, which binds a MyListViewAdapter
 * over the first data category or shows a failure toast.
 */
package com.gallafen.pantongzhuang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;

public class UITemplateEnterpriseFragment extends Fragment{
    private Summary summary;
    private int itemIdx;
    private Item item;
    private View main;
    
    public UITemplateEnterpriseFragment(){
    }

    public UITemplateEnterpriseFragment(Summary s,int itemIdx,Item item){
        summary = s;
        this.itemIdx = itemIdx;
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Summary and item arrive only through the three-argument constructor, so a fragment made
        // with the empty constructor returns no view.
        if(summary==null){
            return null;
        }
        main = inflater.inflate(R.layout.fragment_uitemplate_enterprise, container,false);
        String title = summary.item_list.get(itemIdx).name;
        View v = main.findViewById(R.id.title);
        if(v instanceof TextView){
            ((TextView)v).setText(title);
        }
        v = main.findViewById(R.id.back);
        if(v!=null){        	
	        v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The back action relies on the host activity being a MainActivity.
					MainActivity activity  = (MainActivity)getActivity();
					activity.backToMain();
				}
	        });
        }

        // Count is the size of the first category's data list, or 0 when item or that list is
        // null, so the adapter covers positions 0 to size-1.
        showListView(item,R.id.main_list,R.layout.t_company_list,0,item==null || item.item_data_category.get(0).item_data_list==null ? 0 : item.item_data_category.get(0).item_data_list.size(),
                new int[]{
                    R.id.t_company_image,
                    R.id.t_company_name,
                    R.id.company_address
        });
        return main;
    }
    /**
     * Needs main already inflated. The same null checks used for the count decide between binding
     * the list and the toast.
     */
    private void showListView(Item item, int id, int layout, int startPos, int count,int[] ids){
        
        if(item!=null && item.item_data_category.get(0).item_data_list != null){
            ListView v = (ListView)main.findViewById(id);
            v.setAdapter(new MyListViewAdapter(item, startPos, count, layout,ids, getActivity()));
        }else{
            Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
        }        
    }
}
