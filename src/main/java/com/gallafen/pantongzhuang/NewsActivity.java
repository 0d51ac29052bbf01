/*
 * Shows a four-tab news screen with a custom row of four title TextViews and a sliding indicator
 * image in place of a tab library. initView posts app_id to the intent's uriPort URL, and the
 * handler parses the reply into NewsTotal for updateData. updateData builds the fragments and
 * pager, then fills the title row. The title row shows a window of pagerTitle from leftFirstPos to
 * rightFirstPos. Page changes, taps on titles and the turn buttons move that window through
 * setTitleViewBtlfp. The indicator image is moved by _beginAnimation or showLine, which track its
 * current x position in offset.
 */
package com.gallafen.pantongzhuang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.fragment.BrandFragment;
import com.gallafen.pantongzhuang.fragment.NewDynamicFragment;
import com.gallafen.pantongzhuang.fragment.NewInformationFragment;
import com.gallafen.pantongzhuang.fragment.NewQuotationFragment;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.NewsTotal;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends FragmentActivity implements View.OnClickListener {
    protected NewsTotal ns;
    private ViewPager viewpager;
    /**
     * Index of the tapped or matched title view (0 to 3) that _beginAnimation slides the indicator
     * under.
     */
    private int currIndex;// 当前页卡编号
    private ImageView image;// 动画图片
    private int bmpW;// 动画图片宽度
    /**
     * Current x translation of the indicator in pixels; each animation starts here, and the field
     * is updated to the new target.
     */
    private int offset = 0;// 动画偏移
    /**
     * First and last pagerTitle indexes shown in the title row; they always differ by 3 and move
     * together.
     */
    private int leftFirstPos = 0;
    private int rightFirstPos = 3;
    private int currentPagerPos = 0;
    private int tempPos = 0;
    private List<String> pagerTitle;
    private TextView tv_title0, tv_title1, tv_title2, tv_title3;
    private int screenW;

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Keeps the selected page visible in the title row, then moves the indicator under the
         * title view whose text equals the page title.
         */
        public void onPageSelected(int arg0) {
            //arg0是viewpager当前选中的位置编号
            currentPagerPos = arg0;
            linePosOnTitle = currentPagerPos;
            // Shifts the window one step when the selected page leaves it. With four pages the
            // window starts at 0 to 3 and never needs to shift.
            if (rightFirstPos < currentPagerPos) {
                rightFirstPos += 1;
                leftFirstPos += 1;
                setTitleViewBtlfp(leftFirstPos);
            } else if (leftFirstPos > currentPagerPos) {
                leftFirstPos -= 1;
                rightFirstPos -= 1;
                setTitleViewBtlfp(leftFirstPos);
            }

            // Titles are matched by text, so if two titles are equal the indicator ends under the
            // later matching view.
            for (int i = 0; i < tvls.size(); i++) {
                if (tvls.get(i).getText().toString().equals(pagerTitle.get(currentPagerPos))) {
                    tempPos = i;
                    _beginAnimation(200);
                }
            }
        }
    }
    private LeftMenuData leftMenuData;
    /**
     * Pages shown by the pager; the count also bounds the right turn in onClick.
     */
    private ArrayList<Fragment> fragmentList, emptyFragmentLists;
    private Handler newTotalHandler;
    private String uriPort;
    private String toUri;
    /**
     * Status text view used in place of toasts for empty, failed or mismatched data.
     */
    private TextView datagetmes_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_news);

        initView();
    }

    private void initView() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
        try {
            rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
        } catch (Exception e) {
        }
        // Must be bound before any showDataGetMessage call, including the one in updateData.
        datagetmes_tv = (TextView) findViewById(R.id.datagetmes_tv);
        leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
        if (leftMenuData == null) {
            Toast.makeText(this, "数据初始化错误", Toast.LENGTH_SHORT).show();
        } else {
            newTotalHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case Constants.HANDRESUTL_FAILURE:
                            showDataGetMessage(true, "数据获取失败");
                            break;
                        case Constants.HANDRESUTL_OK:
                            Gson gson = new Gson();
                            if (msg.obj != null&&!TextUtils.isEmpty(msg.obj.toString())) {
                                ns = gson.fromJson(
                                        msg.obj.toString(),
                                        NewsTotal.class);
                                if (ns == null) {
                                    String msgStr = "没有更多数据";
                                    showDataGetMessage(true, msgStr);
                                } else {
                                    updateData(ns);
                                }
                            } else {
                                String msgStr = "没有更多数据";
                                showDataGetMessage(true, msgStr);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            pagerTitle = new ArrayList<String>();

            tv_title0 = (TextView) findViewById(R.id.tv_title0);
            tv_title1 = (TextView) findViewById(R.id.tv_title1);
            tv_title2 = (TextView) findViewById(R.id.tv_title2);
            tv_title3 = (TextView) findViewById(R.id.tv_title3);

            tvls.add(tv_title0);
            tvls.add(tv_title1);
            tvls.add(tv_title2);
            tvls.add(tv_title3);

            viewpager = (ViewPager) findViewById(R.id.t_news_viewpager);
            image = (ImageView) findViewById(R.id.iv);
            // Hidden until the first title is shown or tapped, since there is nothing to point at
            // before the data arrives.
            image.setVisibility(View.GONE);

            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width in pixels; each of the four title slots is a quarter of it when
            // positioning the indicator.
            screenW = dm.widthPixels;

            findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsActivity.this.finish();
                    NewsActivity.this
                            .overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                TextView tv = (TextView) findViewById(R.id.title);
                tv.setText(title);
            }
            uriPort = getIntent().getStringExtra("uriPort");
            toUri = uriPort;
            System.out.println("newsactivity touri " + toUri);
            RequestParams params = new RequestParams();
            params.put("app_id", leftMenuData.app_id);
            showDataGetMessage(false, "");
            AsyncGotUtil.postAsyncStr(toUri, params, newTotalHandler);
        }

    }

    /**
     * Shows msgStr in the status view when showIt is true; otherwise it hides and clears that
     * view.
     */
    private void showDataGetMessage(boolean showIt, String msgStr) {
        if (showIt) {
            datagetmes_tv.setVisibility(View.VISIBLE);
            datagetmes_tv.setText(msgStr);
        } else {
            datagetmes_tv.setVisibility(View.GONE);
            datagetmes_tv.setText("");
        }
    }

    protected void updateData(NewsTotal nsTotal) {
        showDataGetMessage(false, "");
        if (nsTotal != null && nsTotal.data != null && nsTotal.data.size() > 0) {
            int nsTotalCount = nsTotal.data.size();
            // Fewer than four entries show the mismatch text and stop, because four pages and four
            // title views are always filled by index.
            if (nsTotalCount > 4) {
                nsTotalCount = 4;
            } else if (nsTotalCount < 4) {
                showDataGetMessage(true, "服务器数据不匹配");
                return;
            }
            for (int i = 0; i < nsTotalCount; i++) {
                pagerTitle.add(nsTotal.data.get(i).title);
            }

            // Each fixed fragment type receives the id of one data entry by position, plus
            // uriPort.
            fragmentList = new ArrayList<Fragment>();
            Bundle bundle1 = new Bundle();
            bundle1.putString("uriPort", uriPort);
            bundle1.putInt("id", nsTotal.data.get(0).id);
            Fragment sf1 = NewInformationFragment.getInstance(bundle1);
            fragmentList.add(sf1);

            Bundle bundle2 = new Bundle();
            bundle2.putString("uriPort", uriPort);
            bundle2.putInt("id", nsTotal.data.get(1).id);
            Fragment sf2 = BrandFragment.getInstance(bundle2);
            fragmentList.add(sf2);

            Bundle bundle3 = new Bundle();
            bundle3.putString("uriPort", uriPort);
            bundle3.putInt("id", nsTotal.data.get(2).id);
            Fragment sf3 = NewDynamicFragment.getInstance(bundle3);
            fragmentList.add(sf3);

            Bundle bundle4 = new Bundle();
            bundle4.putString("uriPort", uriPort);
            bundle4.putInt("id", nsTotal.data.get(3).id);
            Fragment sf4 = NewQuotationFragment.getInstance(bundle4);
            fragmentList.add(sf4);

            viewpager.setAdapter(new NewsFragmentPagerAdapter(
                    getSupportFragmentManager(), fragmentList
            ));
            // 设置一个监听器，当ViewPager中的页面改变时调用
            viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Listeners and the initial title row are set only after the adapter exists, because
            // setPager and setTitleViewBtlfp rely on pagerTitle and the pager.
            viewpager.setCurrentItem(0);
            tv_title0.setOnClickListener(this);
            tv_title1.setOnClickListener(this);
            tv_title2.setOnClickListener(this);
            tv_title3.setOnClickListener(this);
            // Fills the four title views with titles 0 to 3 and makes the indicator visible at its
            // starting offset of 0.
            setTitleViewBtlfp(0);
        } else {
            showDataGetMessage(true, "没有更多数据");
        }
    }

    /**
     * Initialised at declaration so it exists before initView adds the four title views in display
     * order.
     */
    private List<TextView> tvls = new ArrayList<TextView>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_title0:
                System.out.println("tv_title0");
                // A tap first slides the indicator under the tapped slot, then switches the pager
                // to the page whose title matches the slot's text.
                tempPos = 0;
                _beginAnimation(200);

                setPager(tv_title0.getText().toString());
                break;
            case R.id.tv_title1:
                System.out.println("tv_title1");
                tempPos = 1;
                _beginAnimation(200);
                setPager(tv_title1.getText().toString());
                break;
            case R.id.tv_title2:
                System.out.println("tv_title2");
                tempPos = 2;
                _beginAnimation(200);
                setPager(tv_title2.getText().toString());
                break;
            case R.id.tv_title3:
                System.out.println("tv_title3");
                tempPos = 3;
                _beginAnimation(200);
                setPager(tv_title3.getText().toString());
                break;
            case R.id.turnLeftBt:
                System.out.println("turnLeftBt");
                // Shifts the visible window one title left and redraws the indicator with no
                // animation.
                if (leftFirstPos > 0) {
                    leftFirstPos -= 1;
                    rightFirstPos -= 1;
                    setTitleViewBtlfp(leftFirstPos);
                    showLine();
                }
                break;
            case R.id.turnRightBt:
                System.out.println("turnRightBt");
                // Allowed only while the last visible title is not the last page; with four pages,
                // 3 < 3 fails and the row stays put.
                if (rightFirstPos < fragmentList.size() - 1) {
                    leftFirstPos += 1;
                    rightFirstPos += 1;
                    setTitleViewBtlfp(leftFirstPos);
                    showLine();
                }
                break;
        }
    }

    /**
     * Looks up the page by title text rather than slot index, because the window may be shifted.
     * When titles repeat, the last match wins since the loop does not stop.
     */
    private void setPager(String string) {
        for (int i = 0; i < pagerTitle.size(); i++) {
            if (string.equals(pagerTitle.get(i))) {
                viewpager.setCurrentItem(i);
            }
        }
    }

    /**
     * 动画效果
     * @param time 移动时间
     */
    public void _beginAnimation(int time) {
        image.setVisibility(View.VISIBLE);
        // Target x is a quarter of the screen per slot; on a 1080 px screen, tempPos 2 gives 540.
        int newPos = (screenW * tempPos) / 4;
        // Skips the animation when the indicator is already at the target, so repeated taps on the
        // same slot do nothing.
        if (offset != newPos) {
            Animation animation = new TranslateAnimation(offset, newPos, 0, 0);
            offset = newPos;
            animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(time);// 动画持续时间，时间越长，移动越慢
            image.startAnimation(animation);// 是用ImageView来显示动画的
        }
    }

    /**
     * 设置光标条显示
     */
    public void showLine() {
        System.out.println("leftFirstPos = " + leftFirstPos);
        // Hidden first, and shown again only if the current page's title is in the visible row.
        image.setVisibility(View.GONE);
        System.out.println("imagemage");
        String title = pagerTitle.get(viewpager.getCurrentItem());
        for (int i = 0; i < tvls.size(); i++) {
            System.out.println("tvls.get(i).getText().toString() = " + tvls.get(i).getText().toString());
            if (title.equals(tvls.get(i).getText().toString())) {
                image.setVisibility(View.VISIBLE);
                // Jumps straight to the slot with a zero-length animation instead of sliding,
                // since the row itself has just changed.
                int newPos = screenW*i/4;
                Animation animation = new TranslateAnimation(offset, newPos, 0, 0);
                offset = newPos;
                animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
                animation.setDuration(0);// 动画持续时间，时间越长，移动越慢
                image.startAnimation(animation);// 是用ImageView来显示动画的
                break;
            }
        }
    }

    private int linePosOnTitle=0;

    /**
     * Writes pagerTitle[leftfp] to pagerTitle[leftfp+3] into the four title views in order, so
     * pagerTitle must hold at least leftfp+4 entries.
     */
    private void setTitleViewBtlfp(int leftfp) {
        System.out.println("linePosOnTitle = " + linePosOnTitle);
        image.setVisibility(View.VISIBLE);
        for (int i = 0; i < tvls.size(); i++) {
            tvls.get(i).setText(pagerTitle.get(leftfp + i));
        }
    }

    class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fls;

        public NewsFragmentPagerAdapter(FragmentManager fm,
                                          ArrayList<Fragment> fragmentList) {
            super(fm);
            fls = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fls.get(position);
        }

        @Override
        public int getCount() {
            return fls.size();
        }

        /**
         * The empty override keeps the superclass from removing pages or saving their state when
         * they scroll out of range, so each fragment stays attached once it has been added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade as the back button in the title bar.
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

}
