/*
 * Shows a shop page built from one Item: a looping image carousel with dot indicators, a product
 * grid and a back button. onCreateView inflates the layout and runs the carousel and grid builders
 * in separate try blocks, so a failure in one still leaves the other and the back button in place.
 * The carousel takes the images of the first category's selected entry, loads them all as bitmaps
 * up front and maps every pager position onto them by modulo; its page listener keeps the dots in
 * step through setViewPagerIndicate.
 */
package com.gallafen.pantongzhuang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallafen.pantongzhuang.adapter.MyGridViewAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.ItemData;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.util.PanguDataUtil;

public class UITemplateShopFragment extends Fragment {

    private View main;
    private Summary summary;
    private int itemIdx = 0;
    private Item item;

    public UITemplateShopFragment() {
    }

    public UITemplateShopFragment(Summary summary, int itemIdx, Item item) {
        this.summary = summary;
        this.itemIdx = itemIdx;
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an item the fragment returns no view.
        if (this.item == null) {
            return null;
        }
        this.main = inflater.inflate(R.layout.t_main_shop, container, false);

        //显示轮播
        try{
            this.showFirstViewPager(this.item, 0);
        }catch(Exception e){
            e.printStackTrace();
        }

        //显示商家爆款商家
        try {
            // The grid is handed start position 1 and count 8, plus the icon and title ids its row
            // layout holds.
            this.showGridView(this.item, R.id.t_shop_grid1, R.layout.t_shop_home_grid_item, 1, 8, new int[]{R.id.t_shop_home_grid_icon, R.id.t_shop_home_grid_title});
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回事件
        View v = this.main.findViewById(R.id.back);
        if ( v != null ) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must be a MainActivity for this cast to succeed.
                    MainActivity activity = (MainActivity)UITemplateShopFragment.this.getActivity();
                    activity.backToMain();
                }
            });
        }

        return this.main;
    }

    /**
     * 首页图片轮播控制
     */
    private void showFirstViewPager(Item result, int itemIdx) {
        final View v = main.findViewById(R.id.t_shop_home_viewpager);
        // Returns quietly if the layout lacks a ViewPager with this id or the entry has no images.
        if ( !(v instanceof ViewPager) ) {
            return ;
        }
        // The itemIdx parameter selects an entry in the first category's list; onCreateView passes
        // 0.
        ItemData itemData = result.item_data_category.get(0).item_data_list.get(itemIdx);
        final int imgCount = itemData.mat_list.size();
        if ( imgCount < 1 ) {
            return ;
        }
        //Tip提示
        final ViewGroup vg = (ViewGroup) main.findViewById(R.id.t_shop_home_group);
        final ImageView[] tips = new ImageView[imgCount];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(main.getContext());
            // These 10x10 params are replaced by the wrap-content LinearLayout params passed to
            // addView below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            // Only the first dot starts selected, matching the start page, which maps to image 0.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.topMargin = 5;
            layoutParams.bottomMargin = 5;
            vg.addView(imageView, layoutParams);
        }

        //获取图片缓存路径
        final Bitmap[] imgs = new Bitmap[imgCount];
        // All bitmaps are loaded once here and shared by every page the adapter creates.
        for ( int i = 0; i < imgCount; ++i ) {
            imgs[i] = PanguDataUtil.getInstance().getLocalBitmap(itemData.mat_list.get(i).uri, getActivity());
        }

        //载入图片
        final PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A near-endless count lets the user keep swiping; starting at imgs.length * 100
                // leaves room to swipe back, and being a multiple of the image count it shows
                // image 0.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView v = new ImageView(main.getContext());
                // Position is folded onto the images: with 3 images, positions 300, 301 and 302
                // show images 0, 1 and 2.
                v.setImageBitmap(imgs[position % imgs.length]);
                ((ViewPager) container).addView(v, 0);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A removal failure is printed and the pager carries on.
                try {
                    ((ViewPager) container).removeView((View) object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ((ViewPager)v).setAdapter(mPagerAdapter);
        ((ViewPager)v).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The same modulo picks the dot to highlight.
                    setViewPagerIndicate(tips, position % imgCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int index = position % imgs.length;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ((ViewPager)v).setCurrentItem(imgs.length * 100);
    }

    /**
     * Highlights the dot at selectItems and resets the rest; an index outside 0 to length - 1
     * leaves every dot normal.
     */
    protected void setViewPagerIndicate(ImageView[] tips, int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.slide_adv_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.slide_adv_normal);
            }
        }
    }

    /**
     * 载入GridView
     *
     * @param item         item
     * @param gridViewID   需要加载GridView的ID
     * @param rowLayoutID  GridView行布局的ID
     * @param itemposition 起始item位置
     * @param num          显示的item数
     * @param ids          行布局中控件的ID
     */
    private void showGridView(Item item, int gridViewID, int rowLayoutID, int itemposition, int num, int[] ids) {
        // Stops with a short toast when there is no item or the first category has no entry list.
        if (item == null || item.item_data_category.get(0).item_data_list == null) {
            Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
            return;
        }
        GridView gridView = (GridView) main.findViewById(gridViewID);
        // The adapter gets the whole item plus the start position and count that pick which
        // entries appear.
        gridView.setAdapter(new MyGridViewAdapter(item, itemposition, num, rowLayoutID, ids, getActivity()));
    }
}
