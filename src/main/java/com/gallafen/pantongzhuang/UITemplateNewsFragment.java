/*
 * Shows one news section: a title, a back button, a row of category tabs, a sliding cursor under
 * them and a ViewPager of news fragments. onCreateView inflates the layout and sets the title and
 * back handling, then posts a runnable that builds the tabs, places the cursor and fills the
 * pager. The tabs, pager and cursor share fields: a tab click moves mPager, and a page change
 * slides the cursor using offset, bmpW and currIndex.
 */
package com.gallafen.pantongzhuang;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallafen.pantongzhuang.test.adapter.MyFragmentPagerAdapter;
import com.gallafen.pantongzhuang.test.bean.Item;
import com.gallafen.pantongzhuang.test.bean.Summary;
import com.gallafen.pantongzhuang.test.fragment.NewsBrandFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsDynamicFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsHomeFragment;
import com.gallafen.pantongzhuang.test.fragment.NewsMarketFragment;

import java.util.ArrayList;

public class UITemplateNewsFragment extends Fragment {
    private View main;
    private Summary summary;
    private int itemIdx = 0;
    private Item item;

    /**
     * With this constructor summary stays null, so onCreateView returns no view.
     */
    public UITemplateNewsFragment() {
    }

    public UITemplateNewsFragment(Summary summary, int itemIdx, Item item) {
        this.summary = summary;
        this.itemIdx = itemIdx;
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a summary the fragment returns no view and none of the posted setup runs.
        if ( this.summary == null ) {
            return null;
        }
        this.main = inflater.inflate(R.layout.fragment_uitemplate_news, container, false);

        //显示标题
        String title = this.summary.item_list.get(this.itemIdx).name;
        // The title comes from the summary's item list at itemIdx, not from the item field; the
        // instanceof check skips it if the id is missing or not a TextView.
        View v = this.main.findViewById(R.id.title);
        if ( v instanceof TextView ) {
            ((TextView)v).setText(title);
        }

        //返回事件
        v = this.main.findViewById(R.id.back);
        if ( v != null ) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must be a MainActivity, or this cast fails on click.
                    MainActivity activity = (MainActivity)UITemplateNewsFragment.this.getActivity();
                    activity.backToMain();
                }
            });
        }

        //投递到消息队列中，在视图返回后再初始化
        new Handler().postDelayed(new Runnable() {
            // Runs on the looper of the thread that created the Handler, once onCreateView has
            // returned. The indicator step must come before initTabItems, because the page
            // listener built there reads offset and bmpW when it is constructed.
            public void run() {
                //设置二级导航
                initSubTabbar();

                //设置底下游标
                initSubTabbarIndicator();

                //初始化所有Fragment
                initTabItems();
            }
        }, 0);

        return this.main;
    }

    //子Tabbar
    private void initSubTabbar(){
        ViewGroup vg = (ViewGroup)this.main.findViewById(R.id.category_menu);

        // One tab per category, added at its own index so tab order matches category order and
        // page index.
        for ( int index = 0; index < item.item_data_category.size(); index++){
            TextView tv = new TextView(getActivity());
            tv.setTextSize(18.0f);
            // A failing name lookup only leaves this tab blank; the tab is still added and
            // clickable.
            try{
                tv.setText(item.item_data_category.get(index).category_name);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Weight 1 gives every tab an equal share of the row width, which the cursor maths
            // assumes.
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tv.setGravity(Gravity.CENTER);
            // mPager is assigned later in the same posted runnable, so it is set before any click
            // can be dispatched.
            tv.setOnClickListener(new TabbarItemOnClickListener(index));
            vg.addView(tv, index);
        }
    }

    /*点击直接切换*/
    public class TabbarItemOnClickListener  implements View.OnClickListener {
        private int index = 0;

        public TabbarItemOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    }


    /********************************************************************/

    /**
     * 初始化游标（指示器）
     */
    private void initSubTabbarIndicator() {
        this.image = (ImageView) this.main.findViewById(R.id.t_news_home_cursor);
        // The drawable is decoded only to measure the cursor's width.
        bmpW = BitmapFactory.decodeResource(this.getResources(), R.drawable.news_column_xtb).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//dm.widthPixels 获取屏幕分辨率宽度
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the first tab slot; e.g. a 1080 px screen, 4 categories and a 60
        // px cursor give (270 - 60) / 2 = 105 px.
        offset = (screenW / this.item.item_data_category.size() - bmpW) / 2;
        Matrix matrix = new Matrix();
        // offset是设定初始位置
        matrix.postTranslate(offset , 0);
        image.setImageMatrix(matrix);// 设置动画初始位置
    }

    private int offset;// 动画图片偏移量
    private int currIndex;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between adjacent slots: with the numbers above, 105 * 2 + 60 = 270 px, one slot
         * width. Fixed when the listener is created.
         */
        int one = offset * 2 + bmpW;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Animates relative to the matrix start position; going from page 0 to page 2 moves
            // the cursor from 0 to 540 px.
            Animation animation = new TranslateAnimation(one * currIndex, one*arg0, 0, 0);
            // Updated only after the animation is built, because the start position needs the old
            // index.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            image.startAnimation(animation);
        }
    }

    private ImageView image;

    /********************************************************************/

    /**
     * 初始化ViewPager
     * viewpager：4个Fragment
     */
    private void initTabItems() {
        mPager = (ViewPager) this.main.findViewById(R.id.t_news_viewpager);
        fragmentList = new ArrayList<Fragment>();

        int i = 0;
        // When there is at least one category, four fragments are built for category indices 0 to
        // 3 in tab order; otherwise the pager gets an empty list.
        if ( i < this.item.item_data_category.size()) {
            //首页
            Fragment fragment = new NewsHomeFragment(this.summary, this.itemIdx, this.item, i);
            fragmentList.add(fragment);
            i++;
            //品牌
            fragment = new NewsBrandFragment(this.summary, this.itemIdx, this.item, i);
            fragmentList.add(fragment);
            //热点
            i++;
            fragment = new NewsDynamicFragment(this.summary, this.itemIdx, this.item, i);
            fragmentList.add(fragment);
            //市场
            i++;
            fragment = new NewsMarketFragment(this.summary, this.itemIdx, this.item, i);
            fragmentList.add(fragment);
        }
        Log.i("item", this.item.toString());

        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        mPager.setAdapter(new MyFragmentPagerAdapter(this.getChildFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);// 设置viewpager的初始界面为0
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置监听器
    }

    private ArrayList<Fragment> fragmentList;// Tab页面列表
    private ViewPager mPager;// 页卡内容

    public void back(View v) {
    }

}
