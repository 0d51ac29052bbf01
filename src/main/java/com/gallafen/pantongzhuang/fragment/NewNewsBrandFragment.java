/*
 * Shows a brand page for one category of an Item: it inflates brand_frag_list and, when an Item
 * was passed in, adds fixed logo images to a left and a right LinearLayout. The Item and the
 * category index arrive only through the four-argument constructor. With the no-argument
 * constructor, item stays null and onCreateView returns the bare layout. showView checks the item
 * and the category's item_data_list, and shows a failure toast instead of adding views when either
 * is null.
 */
package com.gallafen.pantongzhuang.fragment;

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
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;

import java.util.ArrayList;
import java.util.List;

public class NewNewsBrandFragment extends Fragment {

    View main;
    private GridView gridView;
    LinearLayout l_ListView;
    LinearLayout rListView;

    private Item item;
    private int categoryIdx;

    public NewNewsBrandFragment() {
        super();
    }

    /**
     * Keeps the Item and the category index, which findViews and showView use to select
     * item_data_category.get(categoryIdx).
     */
    public NewNewsBrandFragment(Summary summary, int itemIdx, Item ite, int categoryIdx) {

        item = ite;
        this.categoryIdx = categoryIdx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main = inflater.inflate(R.layout.brand_frag_list, null);
        if (item != null) {
            findViews(main);
        }
        return main;
    }

    private void findViews(View view) {
        l_ListView = (LinearLayout) view.findViewById(R.id.brand_left_listview);
        rListView = (LinearLayout) view.findViewById(R.id.brand_right_listview);
        int[] ids = new int[]{R.id.brand_info_image};
        // count is the size of the selected category's item_data_list.
        showView(item, R.id.brand_grid, R.layout.brand_item_info, 0, item.item_data_category.get(categoryIdx).item_data_list.size(), ids);

    }

    private void showView(Item item, int id, int layout, int startPos, int count, int[] ids) {
        if (item == null
                || item.item_data_category.get(categoryIdx).item_data_list == null) {
            Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
            return;
        }
        GridView v = (GridView) main.findViewById(id);


        // Both left logos share this 150x100 px size. imageView3 gets no params of its own, so
        // rListView's default layout params apply when it is added.
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(150, 100);

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.brand_logo_01);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(18, 5, 5, 5);

        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setLayoutParams(layoutParams);
        imageView2.setImageResource(R.drawable.brand_logo_02);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setPadding(18, 5, 5, 5);

        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageResource(R.drawable.brand_logo_04);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setPadding(0, 25, 5, 10);

        // Two logos go in the left column and one in the right.
        l_ListView.addView(imageView);
        l_ListView.addView(imageView2);
        rListView.addView(imageView3);

        List<String> TitleStringList = new ArrayList<>();
        List<Float> priceList = new ArrayList<>();
        List<String> pictureList = new ArrayList<>();


        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

}
