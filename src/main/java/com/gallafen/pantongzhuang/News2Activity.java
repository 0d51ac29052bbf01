/*
 * Shows a four-tab news screen built from a server response. initView reads the left-menu data,
 * posts its app_id to the URL passed in the intent extra "uriPort", and hands the reply to
 * newTotalHandler. On a successful, non-empty reply the handler parses the JSON into NewsTotal and
 * calls updateData. updateData fills pagerTitle, builds four fixed fragment types from the first
 * four entries, and binds them to the ViewPager and a TabPageIndicator. pagerTitle must be filled
 * before the indicator is attached, because the adapter reads its tab labels from that list.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.NewsTotal;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class News2Activity extends FragmentActivity {
    protected NewsTotal ns;
    private ViewPager viewpager;
    /**
     * Menu id from the launching intent, or -1 when the extra is absent; it is copied into every
     * fragment's arguments.
     */
    private int menu_id;
    /**
     * Tab labels in page order, filled by updateData and read by the adapter's getPageTitle.
     */
    private List<String> pagerTitle;
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageSelected(int arg0) {
        }
    }
    private LeftMenuData leftMenuData;
    private ArrayList<Fragment> fragmentList;
    private Handler newTotalHandler;
    private String uriPort;
    private String toUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the analytics library's automatic per-activity duration tracking; onResume and
        // onPause below still report each resume and pause of this screen.
        MobclickAgent.openActivityDurationTrack(false);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_new2_news);

        initView();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
        // Any exception while resolving the configured color leaves the layout's default title bar
        // background in place.
        try {
            rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
        } catch (Exception e) {
        }
        leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
        // Without left-menu data there is no app_id to send, so the screen shows only an error
        // toast and makes no request.
        if (leftMenuData == null) {
            Toast.makeText(this, "数据初始化错误", Toast.LENGTH_SHORT).show();
        } else {
            // Created on the main thread during onCreate, so handleMessage runs on the UI thread
            // and may touch views directly.
            newTotalHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // The progress dialog opened on HANDRESUTL_START is closed on either
                        // result code before any message is shown.
                        case Constants.HANDRESUTL_FAILURE:
                            CustomProgress.disDia();
                            showDataGetMessage(true, "数据获取失败");
                            break;
                        case Constants.HANDRESUTL_OK:
                            CustomProgress.disDia();
                            Gson gson = new Gson();
                            // A null or empty body and a body that Gson parses to null both end
                            // with the same no-more-data toast.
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
                        case Constants.HANDRESUTL_START:
                            CustomProgress.show(News2Activity.this,
                                    getResources().getString(R.string.data_loding),
                                    false, null);
                            break;

                        default:
                            break;
                    }
                }
            };
            viewpager = (ViewPager) findViewById(R.id.pager);
            pagerTitle = new ArrayList<String>();
            findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    News2Activity.this.finish();
                    // Replaces the default exit animation with a fade; it has to follow finish()
                    // to apply to this transition.
                    News2Activity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                TextView tv = (TextView) findViewById(R.id.title);
                tv.setText(title);
            }
            menu_id = getIntent().getIntExtra("menu_id", -1);
            uriPort = getIntent().getStringExtra("uriPort");
            toUri = uriPort;
            System.out.println("newsactivity touri " + toUri);
            RequestParams params = new RequestParams();
            // The request carries app_id alone; the server is selected by the uriPort URL, which
            // is also stored for the fragments.
            params.put("app_id", leftMenuData.app_id);
            showDataGetMessage(false, "");
            AsyncGotUtil.postAsyncStr(toUri, params, newTotalHandler);
        }

    }

    /**
     * Shows a toast only when showIt is true, so calls that pass false have no effect.
     */
    private void showDataGetMessage(boolean showIt, String msgStr) {
        if (showIt) {
            Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateData(NewsTotal nsTotal) {
        showDataGetMessage(false, "");
        if (nsTotal != null && nsTotal.data != null && nsTotal.data.size() > 0) {
            int nsTotalCount = nsTotal.data.size();
            // Exactly four entries are required: more than four are cut to four, and fewer than
            // four show a mismatch toast and stop before any view changes.
            if (nsTotalCount >= 4) {
                if (nsTotalCount > 4) {
                    nsTotalCount = 4;
                }
            } else {
                Toast.makeText(getApplicationContext(), "服务器数据不匹配", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // Titles are appended, not replaced, so the list grows by four on each successful
            // call.
            for (int i = 0; i < nsTotalCount; i++) {
                pagerTitle.add(nsTotal.data.get(i).title);
            }

            // Each fixed fragment type receives the id of one data entry by position, plus uriPort
            // and menu_id. For example, data[1] always opens a BrandFragment.
            fragmentList = new ArrayList<Fragment>();
            Bundle bundle1 = new Bundle();
            bundle1.putString("uriPort", uriPort);
            bundle1.putInt("id", nsTotal.data.get(0).id);
            bundle1.putInt("menu_id", menu_id);
            Fragment sf1 = NewInformationFragment.getInstance(bundle1);
            fragmentList.add(sf1);

            Bundle bundle2 = new Bundle();
            bundle2.putString("uriPort", uriPort);
            bundle2.putInt("id", nsTotal.data.get(1).id);
            bundle2.putInt("menu_id", menu_id);
            Fragment sf2 = BrandFragment.getInstance(bundle2);
            fragmentList.add(sf2);

            Bundle bundle3 = new Bundle();
            bundle3.putString("uriPort", uriPort);
            bundle3.putInt("id", nsTotal.data.get(2).id);
            bundle3.putInt("menu_id", menu_id);
            Fragment sf3 = NewDynamicFragment.getInstance(bundle3);
            fragmentList.add(sf3);

            Bundle bundle4 = new Bundle();
            bundle4.putString("uriPort", uriPort);
            bundle4.putInt("id", nsTotal.data.get(3).id);
            bundle4.putInt("menu_id", menu_id);
            Fragment sf4 = NewQuotationFragment.getInstance(bundle4);
            fragmentList.add(sf4);
            viewpager.setAdapter(new NewsFragmentPagerAdapter(
                    getSupportFragmentManager(), fragmentList
            ));
            // Attaching the indicator makes it read the page titles, which is why pagerTitle has
            // to be filled first.
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(viewpager);
            indicator.setVisibility(View.VISIBLE);
        } else {
            showDataGetMessage(true, "没有更多数据");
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

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside pagerTitle; with four pages and four titles,
            // position 2 maps to title 2.
            return pagerTitle.get(position % pagerTitle.size());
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
