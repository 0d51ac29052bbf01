/*
 * Shows one category's news as a paged article list under an ad carousel that advances on its own,
 * both filled from POST requests built from the fragment arguments. initData sends the request for
 * page 1 and loadMore_tv sends the later ones. Every reply goes to dataHandler, which parses it
 * with Gson, builds the carousel only on the first parsed load of page 1, adds articles to the
 * news list that NewsAdapter also holds, and moves page on. The carousel maps its huge position
 * range onto imgs and imglinks with modulo, and handler moves it forward every 3 seconds. scrollY
 * keeps the ScrollView offset while the page is hidden or stopped.
 */
package com.gallafen.pantongzhuang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.NewsDetailActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.WebViewActivity;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.InformationData;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewInformationFragment extends Fragment {

    private View mainview;
    private String uriPort;
    private ViewPager viewPager;
    private ListView news_lv;
    /**
     * Holds the same list object that NewsAdapter reads. initView creates it before initData
     * builds the adapter, so items added here show up once notifyDataSetChanged is called.
     */
    private List<InformationData.InfomationNesInfo> news;
    private Handler dataHandler;
    /**
     * sort_id sent with every request. initData reads it from the arguments.
     */
    private int id;
    private NewsAdapter newsAdapter;
    private int menu_id;
    private Context context;
    private String toUri;
    protected ArrayList<String> imgs;
    protected ArrayList<String> imglinks;
    /**
     * Next page to request. It goes up only after a reply that contains news, so a failed or empty
     * reply leaves it as it was and the next click asks for the same page again.
     */
    private int page = 1;
    /**
     * Carousel ticker: message 1 moves to the next item and posts itself again 3000 ms later. Once
     * updateViewpager starts it, it loops until onDestroyView removes its messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(1, 3 * 1000);
            }
        }
    };
    private ViewPager myViewPager;
    private LinearLayout mydot_layout;
    /**
     * Set and cleared only by isRefreshingData. While true, load-more clicks send nothing.
     */
    protected boolean isRefreshing = false;
    private TextView loadMore_tv;


    /**
     * The bundle is read for "uriPort" (String) and "id" and "menu_id" (int). Without arguments,
     * initData sends no request.
     */
    public static NewInformationFragment getInstance(Bundle bundle) {
        NewInformationFragment newNewsFragment = new NewInformationFragment();
        newNewsFragment.setArguments(bundle);
        return newNewsFragment;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainview = inflater.inflate(R.layout.fragment_newnews, null);
        // initView must run first: it creates news, news_lv and dataHandler, which initData uses.
        initView(mainview);
        initData();
        return mainview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of the "NewsScreen" page to Umeng analytics. onPause ends the same
        // page name, so the two calls stay paired.
        MobclickAgent.onPageStart("NewsScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsScreen");

    }

    private void initData() {
        newsAdapter = new NewsAdapter(news);
        news_lv.setAdapter(newsAdapter);

        // Without arguments no request is sent and the list stays empty.
        if (getArguments() != null) {
            uriPort = getArguments().getString("uriPort");
            id = getArguments().getInt("id");
            menu_id = getArguments().getInt("menu_id");
            context = getActivity();
            toUri = uriPort;
            RequestParams params = new RequestParams();
            params.put("cmd", 1001);
            params.put("sort_id", id);
            // page is 1 here because initView has just reset it.
            params.put("page", page);
            // The progress dialog is dismissed on every path of dataHandler's two handled result
            // codes.
            CustomProgress.show(getActivity(), "数据加载中...", false, null);
            AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);
        }
    }

    /***
     * 控制加载更多按钮UI
     *
     * @param isref 是否正在加载
     */
    public void isRefreshingData(boolean isref) {
        // Both branches keep the label visible. True shows the progress bar and blocks further
        // clicks. False restores the click prompt, which dataHandler may then replace with the
        // no-more-data text.
        if (isref) {
            loadMore_tv.setVisibility(View.VISIBLE);
            loadMore_tv.setText("正在加载...");
            isRefreshing = true;
            progressbar.setVisibility(View.VISIBLE);

        } else {
            loadMore_tv.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            loadMore_tv.setText("点击加载更多");
            isRefreshing = false;
        }
    }

    private ScrollView scrollView;
    private ProgressBar progressbar;

    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        news = new ArrayList<>();
        // Each new view starts again from page 1 with a fresh list.
        page = 1;

        loadMore_tv = (TextView) view.findViewById(R.id.loadMore_tv);
        progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);
        loadMore_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second request for the same page while one is still pending.
                if (!isRefreshing) {
                    RequestParams params = new RequestParams();
                    params.put("cmd", 1001);
                    params.put("sort_id", id);
                    params.put("page", page);//page已是下一页
                    isRefreshingData(true);
                    AsyncGotUtil.postAsyncStr(toUri, params, dataHandler);

                }
            }
        });

        myViewPager = (ViewPager) view.findViewById(R.id.myViewPager);
        mydot_layout = (LinearLayout) view.findViewById(R.id.mydot_layout);

        String uri2 = "http://assets.example:58080/app/upload/product/1/cy979944a96ab541e2852.png";
        List<String> list = new ArrayList<>();
        list.add(uri2);



        // Only page selection matters here: it moves the highlighted dot.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                updateIntroAndDot();

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        news_lv = (ListView) view.findViewById(R.id.news_lv);
        // Handles both the first request and load-more replies. Only HANDRESUTL_FAILURE and
        // HANDRESUTL_OK are acted on.
        dataHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case Constants.HANDRESUTL_FAILURE:
                        CustomProgress.disDia();
                        // Resets the button so the user can retry. page is left unchanged.
                        isRefreshingData(false);
                        if (getActivity() != null){
                            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case Constants.HANDRESUTL_OK:
                        // Runs before parsing so the no-more-data texts set below can override the
                        // prompt.
                        isRefreshingData(false);//恢复加载更多按钮

                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            Gson gson = new Gson();

                            InformationData informationData = gson.fromJson(
                                    msg.obj.toString(), InformationData.class);

                            if (informationData != null && informationData.data != null) {
                                // 初始化焦点图
                                if (firstLoad) {
                                    if (page == 1) {
                                        if (informationData.data.ad != null && informationData.data.ad.size() > 0) {
                                            updateViewpager(informationData.data.ad);
                                        }
                                    }
                                }

                                // 初始化新闻数据
                                if (informationData.data.news != null && informationData.data.news.size() != 0) {
                                    updateData(informationData);
                                    page++;
                                } else {
                                    System.out.println("!!!!!!!!!!!informationData.data.news = null");
                                    loadMore_tv.setText("没有更多所需数据");
                                }
                            } else {
                                loadMore_tv.setText("没有更多所需数据");
                                CustomProgress.disDia();
                                // Leaving here skips the firstLoad block, so firstLoad stays true
                                // for the next reply.
                                break;
                            }
                            if (firstLoad) {
                                firstLoad = false;
                                // The first load waits 400 ms, then scrolls the ScrollView back to
                                // the top and only then hides the dialog. Later loads hide it at
                                // once and keep the scroll position.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, 0);
                                        CustomProgress.disDia();
                                    }
                                }, 400);
                            } else {
                                CustomProgress.disDia();
                            }
                        } else {
                            loadMore_tv.setText("没有更多所需数据");
                            CustomProgress.disDia();
                        }
                        break;
                }
            }

            ;
        };

        news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes news directly, which works because the adapter shows this same
                // list in the same order.
                int itemid = news.get(position).id;

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Passes the article id, the menu_id and uriPort from the arguments, and the
                // article image URL to the detail screen.
                intent.putExtra("id", itemid);
                intent.putExtra("menu_id", menu_id);
                intent.putExtra("uriPort", uriPort);
                intent.putExtra("imageUri", news.get(position).image);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.myslide_in_right, R.anim.myslide_out_left);

            }
        });
    }

    /**
     * Scroll offset saved on hide or stop and restored when the page becomes visible again.
     */
    private int scrollY = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending carousel ticks so the 3-second loop does not outlive the view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        scrollY = scrollView.getScrollY();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before the view exists, hence the null checks. The offset is saved
        // when hidden and restored through post so the scroll runs on a later pass of the UI
        // message queue.
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("setUserVisibleHint");
        if (isVisibleToUser) {
            System.out.println("onresume");
            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollY);
                    }
                });
            }
        } else {
            System.out.println("onpause");
            if (scrollView != null) {
                scrollY = scrollView.getScrollY();
            }
        }
    }

    class NewsAdapter extends BaseAdapter {

        /**
         * The same list object as the fragment's news, not a copy.
         */
        private List<InformationData.InfomationNesInfo> news;

        public NewsAdapter(List<InformationData.InfomationNesInfo> news) {
            this.news = news;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up child views only for new rows. Recycled rows get their holder
            // back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.news_item_info, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_info_image);
                viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_info_list_title);
                viewHolder.description = (TextView) convertView.findViewById(R.id.news_info_list_description);
                viewHolder.readCount = (TextView) convertView.findViewById(R.id.news_info_list_comment_num);
                viewHolder.comment_number_tv = (TextView) convertView.findViewById(R.id.news_info_list_click_num);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            ToolUtil.displayImg(news.get(position).image, viewHolder.imageView);

            viewHolder.news_title.setText(news.get(position).title);
            viewHolder.description.setText(news.get(position).intro);
            // Appending "" turns the number into text. Passing an int to setText would be read as
            // a string resource id.
            viewHolder.readCount.setText(news.get(position).clicks + "");// 阅读数
            viewHolder.comment_number_tv.setText(news.get(position).comment_number + "");// 评论数

            return convertView;
        }

    }

    class ViewHolder {

        TextView news_title;
        ImageView imageView;
        TextView description;
        TextView readCount, comment_number_tv;

    }

    /**
     * Fills two parallel lists so that imglinks.get(i) is the link for imgs.get(i). It then sets
     * the adapter, adds the dots and sends the first tick that starts the auto-advance loop.
     */
    protected void updateViewpager(List<InformationData.ADData> ad) {

        imgs = new ArrayList<>();

        imglinks = new ArrayList<>();

        for (int i = 0; i < ad.size(); i++)
        {
            imgs.add(ad.get(i).image);
            imglinks.add(ad.get(i).link);//与相应图片对应的链接
        }


        myViewPager.setAdapter(new ImagePagerAdapter(imgs));
        initDots(imgs);
        handler.sendEmptyMessage(1);

    }

    /**
     * Adds one 8x8 px dot per image, with an 8 px left margin after the first. It stops early if
     * the fragment is no longer attached to an activity.
     */
    private void initDots(List<String> list) {
        for (int i = 0; i < list.size(); i++)
        {
            if (getActivity() == null) {
                Log.e("MyLog", "NewInfogetActivity == null");
                break;
            }
            View view = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            if (i != 0) {
                params.leftMargin = 8;
            }
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_dot);
            mydot_layout.addView(view);
        }
    }

    private void updateIntroAndDot() {
        // Example: with 3 images and current item 7, 7 % 3 = 1, so only the second dot is enabled
        // and selector_dot draws it as selected.
        int currentPage = myViewPager.getCurrentItem() % imgs.size();

        for (int i = 0; i < mydot_layout.getChildCount(); i++) {

            mydot_layout.getChildAt(i).setEnabled(i == currentPage);

        }
    }


    protected boolean firstLoad = true;

    /**
     * Appends rather than replaces, so each loaded page extends the list.
     */
    protected void updateData(InformationData informationData) {
        if (informationData.data != null && informationData.data.news != null) {
            news.addAll(informationData.data.news);

            newsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reports Integer.MAX_VALUE pages so that swiping and the ticker never reach an end. Each
     * position maps to an image with position % urilists.size().
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<String> urilists;


        public ImagePagerAdapter(List<String> urilists) {
            this.urilists = urilists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageview = new ImageView(getActivity());// 准备一图片组件
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);

            // An empty URL skips Picasso and leaves the ImageView blank.
            if (!TextUtils.isEmpty(urilists.get(position % urilists.size()))) {
                Picasso.with(getActivity())
                        .load(urilists.get(position % urilists.size()))
                        .into(imageview);
            }

            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link uses the same modulo index as the image. A click opens
                    // WebViewActivity with a "link" extra, and an empty link does nothing.
                    if (imglinks != null && !TextUtils.isEmpty(imglinks.get(position % urilists.size()))) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", imglinks.get(position % urilists.size()));
                        startActivity(intent);
                    }
                }
            });

            container.addView(imageview);
            return imageview;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;//让图片可以无限滑动
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
