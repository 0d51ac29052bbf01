/*
 * Shows a paged list of supply entries fetched from a server, with three ways of loading. The
 * first page loads when the view is created, further pages are appended on pull-up, and the list
 * reloads from page 1 when a broadcast names a category. Every request goes through
 * AsyncGotUtil.postAsyncStr with cmd 1003, sort_id and app_id. The reply comes back as a message
 * to one of two Handlers: suHandler replaces the adapter's list, while loadMoreHandler appends to
 * it. Both parse the reply with Gson into SupplyFragmentLV and share the page counter and the
 * isRefreshing flag. The receiver is registered in onCreateView and unregistered in onDestroy, so
 * onCreateView must have run first.
 */
package com.gallafen.pantongzhuang.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.SupplyDetailActivity;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.SupplyFragmentLV;
import com.gallafen.pantongzhuang.view.SupplyFragmentLV.SupplyModularData;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SupplyFragment extends Fragment {
    private PullToRefreshListView lv_supply;// 供应界面的ListView
    /**
     * Static, so it is shared by every instance of this fragment; each row tap overwrites it with
     * the tapped item.
     */
    public static SupplyModularData supplyModularData;// 供应的数据类
    /**
     * Only the initial list given to the adapter; once suHandler assigns a new list to sfaData,
     * this field no longer reflects what is shown.
     */
    private ArrayList<SupplyModularData> smDatas;// 供应界面数据的集合
    private SupplyFragmentAdapter supplyFragmentAdapter;// 供应的ListView的适配器
    private Handler handler;
    private Context context;
    private DisplayImageOptions options = Const.options(); // 图片的显示方式
    private int sort_id;
    private ImageLoader loader = ImageLoader.getInstance();// ImageLoader实例化
    private String uriPort;
    /**
     * Copy of uriPort; every request in this class is posted to this address.
     */
    private String toUri;
    private LinearLayout loadll;
    private ImageView loadimg;// 菊花
    private RotateAnimation rotateAnimation;// 旋转动画
    private TextView dataloadmsg_tv;
    /**
     * Next page to request; after a successful first load it is 2, because suHandler sets it to 1
     * and then increments it.
     */
    protected int page = 1;
    /**
     * Set when a pull-up starts and cleared only in stopRefresh, so a second pull cannot send
     * another request while one is pending.
     */
    private boolean isRefreshing; // 刷新标记位
    /**
     * Suffix for the broadcast action, so each instance reacts only to "update_data" plus its own
     * suffix.
     */
    private String broct;
    /**
     * Set by updateData; pullREToUpRefresh sends it only when it is not -1.
     */
    private int category_id = -1; // 条件中选择的类别，-1为未选择

    // 加载更多数据的Handler
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs before the getActivity check so the pull indicator and isRefreshing are reset
            // even if the fragment is detached; otherwise later pulls would stay blocked.
            stopRefresh();
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case Constants.HANDRESUTL_FAILURE:// 数据获取失败
                Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            case Constants.HANDRESUTL_OK:// 数据获取成功
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {

                    Gson gson = new Gson();
                    SupplyFragmentLV supplyFragmentLV = gson.fromJson(
                            msg.obj.toString(), SupplyFragmentLV.class);
                    // A null or empty page means the end was reached; page is not advanced, so the
                    // next pull asks for the same page again.
                    if (supplyFragmentLV == null
                            || supplyFragmentLV.data == null
                            || supplyFragmentLV.data.size() == 0) {
                        Toast.makeText(getActivity(), "没有更多数据",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dataloadmsg_tv.setVisibility(View.GONE);
                        dataloadmsg_tv.setText("");
                        // Page advances only after a non-empty page; items are appended to the
                        // adapter's current list, which may be the list suHandler took from an
                        // earlier reply.
                        page++;
                        supplyFragmentAdapter.sfaData
                                .addAll(supplyFragmentLV.data);
                        supplyFragmentAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), "没有更多数据",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            }
        };
    };

    // 广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which updateData stores and sends as category_id=-1;
            // later load-more requests then omit the category.
            int category_id = intent.getIntExtra("category_id", -1);
            System.out.println("category_id = " + category_id);
            updateData(category_id);
        }
    };

    /*
     * 通过Handler来更新ListView中的数据，记得要在结束更新的时候
     * 调用lv_supply.onRefreshComplete()方法
     */
    private Handler suHandler = new Handler() {
        // Handles replies for the first page and for category reloads; every case replaces the
        // list instead of appending.
        public void handleMessage(android.os.Message msg) {
            System.out.println("------------!!!_----------");
            // 刷新ListView中的数据
            loadll.setVisibility(View.GONE);
            stopRefresh();
            switch (msg.what) {
            case Constants.HANDRESUTL_FAILURE:// 数据获取失败
                // On failure the list is emptied without a message, unlike loadMoreHandler, which
                // keeps the list and shows a toast.
                supplyFragmentAdapter.sfaData = new ArrayList<SupplyFragmentLV.SupplyModularData>();
                supplyFragmentAdapter.notifyDataSetChanged();
                break;
            case Constants.HANDRESUTL_OK:// 数据获取成功
                // Reset before the checks: an empty result leaves page at 1, a non-empty one moves
                // it to 2.
                page = 1;
                // Raw reply is checked first; the parsed object is checked again because valid
                // JSON can still lack data.
                if (ToolUtil.isTheGsonDataEmpty(msg.obj)) {

                    dataloadmsg_tv.setVisibility(View.VISIBLE);
                    dataloadmsg_tv.setText("没有更多数据");
                    supplyFragmentAdapter.sfaData = new ArrayList<SupplyFragmentLV.SupplyModularData>();
                    supplyFragmentAdapter.notifyDataSetChanged();
                } else {
                    Gson gson = new Gson();
                    SupplyFragmentLV sudata = gson.fromJson(
                            (String) msg.obj, SupplyFragmentLV.class);

                    if (sudata == null || sudata.data == null
                            || sudata.data.size() == 0) {

                        dataloadmsg_tv.setVisibility(View.VISIBLE);
                        dataloadmsg_tv.setText("没有更多数据");
                        supplyFragmentAdapter.sfaData = new ArrayList<SupplyFragmentLV.SupplyModularData>();
                        supplyFragmentAdapter.notifyDataSetChanged();

                    } else {
                        dataloadmsg_tv.setVisibility(View.GONE);
                        page++;
                        // The adapter takes the parsed list itself, so later load-more results are
                        // appended into it.
                        supplyFragmentAdapter.sfaData = sudata.data;
                        supplyFragmentAdapter.notifyDataSetChanged();

                    }
                }
                break;
            }
        };
    };

    /**
     * 创建出本类的实例
     * 
     * @return 本类的实例
     */
    public static SupplyFragment getInstance(Bundle bundle) {
        // The bundle must carry "uriPort", "sort_id" and "broct", which onCreateView reads through
        // getArguments.
        SupplyFragment supplyFragment = new SupplyFragment();
        supplyFragment.setArguments(bundle);
        return supplyFragment;
    }

    /**
     * 初始化Fragment的界面并获取网络数据
     */
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_supply, null);


        uriPort = getArguments().getString("uriPort");
        Log.e("MyLog", "supplyFragment = " + uriPort);
        this.toUri = uriPort;
        // Bundle.getInt returns 0 when the key is absent.
        sort_id = getArguments().getInt("sort_id");
        broct = getArguments().getString("broct");

        context = getActivity();
        IntentFilter filter = new IntentFilter();
        // For example, broct "1" gives the action "update_data1".
        String filterAction = "update_data" + broct;
        filter.addAction(filterAction);
        // Registered on the activity context captured above; onDestroy unregisters through the
        // same context.
        context.registerReceiver(receiver, filter);

        // 初始化控件
        dataloadmsg_tv = (TextView) v.findViewById(R.id.dataloadmsg_tv);
        lv_supply = (PullToRefreshListView) v.findViewById(R.id.lv_supply);

        // Only pulling at the bottom is enabled, and it triggers load-more, not a reload of page
        // 1.
        lv_supply.setMode(Mode.PULL_UP_TO_REFRESH);
        lv_supply.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        lv_supply.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在载入...");// 刷新时
        lv_supply.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        smDatas = new ArrayList<SupplyModularData>();
        supplyFragmentAdapter = new SupplyFragmentAdapter(smDatas);
        lv_supply.setAdapter(supplyFragmentAdapter);
        isRefreshing = false;
        /*
         * 设置ListView上拉加载更多
         */
        lv_supply.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Passes the current counter, e.g. 2 after the first successful load; the
                    // handler increments it on success.
                    pullREToUpRefresh(page);

                }
            }

        });
        /*
         * 设置ListView项的点击监听事件
         */
        lv_supply.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The id is the adapter position, because getItemId returns position.
                supplyModularData = (SupplyModularData) supplyFragmentAdapter
                        .getItem((int) id);
                Intent intent = new Intent(getActivity(),
                        SupplyDetailActivity.class);
                // This putExtra call requires SupplyModularData to be Serializable or Parcelable.
                intent.putExtra("supplyModularData", supplyModularData);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.myslide_in_right, R.anim.myslide_out_left);
            }
        });


        loadll = (LinearLayout) v.findViewById(R.id.loadll);
        loadimg = (ImageView) v.findViewById(R.id.img);
        // Spins the image around its own center once per second, repeating until the view is gone.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);// 控制速度
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 控制循环播放
        rotateAnimation.setFillAfter(false);

        loadimg.startAnimation(rotateAnimation);
        loadll.setVisibility(View.VISIBLE);
        dataloadmsg_tv.setVisibility(View.GONE);
        // The first request always asks for page 1 with no category_id, and the reply goes to
        // suHandler.
        RequestParams params = new RequestParams();
        params.put("sort_id", sort_id);
        params.put("app_id", PanguDataUtil.getInstance().getAppId(context));
        params.put("page", 1);
        params.put("cmd", 1003);
        System.out.println("sort_id = " + sort_id + ",app_id = "
                + PanguDataUtil.getInstance().getAppId(context));
        AsyncGotUtil.postAsyncStr(toUri, params, suHandler);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("supplyScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("supplyScreen");
    }

    /*
     * 上拉刷新的操作
     */
    public void pullREToUpRefresh(int page) {
        // Uses the parameter, not the field, as the page number; the reply goes to
        // loadMoreHandler, which appends.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("sort_id", sort_id);
        if (category_id != -1) {
            params.put("category_id", category_id);
        }
        params.put("app_id", PanguDataUtil.getInstance().getAppId(context));
        params.put("cmd", 1003);
        AsyncGotUtil.postAsyncStr(toUri, params, loadMoreHandler);
    }

    /*
     * SupplyFragment生命周期执行到onDestroy时，注销广播接收器
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregistering here, not when the view is destroyed, matches the single registration made
        // in onCreateView.
        context.unregisterReceiver(receiver);
    }

    /**
     * Reloads from page 1 for the given category; unlike pullREToUpRefresh it sends category_id
     * even when it is -1.
     */
    public void updateData(int category_id) {
        System.out.println("fragment category_id = " + category_id);
        page = 1;
        this.category_id = category_id;
        RequestParams params = new RequestParams();
        params.put("sort_id", sort_id);
        params.put("page", page);
        params.put("category_id", category_id);
        params.put("app_id", PanguDataUtil.getInstance().getAppId(context));
        params.put("cmd", 1003);
        // Shows the loading panel again; suHandler hides it when the reply arrives.
        loadll.setVisibility(View.VISIBLE);
        dataloadmsg_tv.setVisibility(View.GONE);
        AsyncGotUtil.postAsyncStr(toUri, params, suHandler);
    };

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Both handlers call this, so the flag and the pull indicator are reset however a
        // load-more ends.
        isRefreshing = false;
        lv_supply.onRefreshComplete();
    }

    /**
     * 供应Fragment的ListView的适配器
     * 
     */
    class SupplyFragmentAdapter extends BaseAdapter {
        /**
         * The outer handlers read and replace this list directly, so the adapter has no other way
         * to receive data.
         */
        private List<SupplyModularData> sfaData;

        // SupplyFragmentLV.SupplyModularData为服务器传下来的一条供应的数据
        /*
         * sfaData直接引用传入的集合，而不是新构建的一个实例
         */
        public SupplyFragmentAdapter(List<SupplyModularData> data) {
            sfaData = data;
        }

        // 返回value的个数
        @Override
        public int getCount() {
            return sfaData.size();
        }

        @Override
        public Object getItem(int position) {
            return sfaData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, which the item-click listener relies on to look the item up.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view and holder are created only when nothing is recycled; recycled views
            // already carry their holder as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_lv_supply, null);

                ViewHolder mViewHolder = new ViewHolder();
                mViewHolder.imgView = (ImageView) convertView
                        .findViewById(R.id.img);
                mViewHolder.titleTv = (TextView) convertView
                        .findViewById(R.id.title);
                convertView.setTag(mViewHolder);

            }
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.titleTv.setText(sfaData.get(position).title);
            List<String> imgUris = sfaData.get(position).image;
            // With no image URL a placeholder drawable is loaded; otherwise only the first URL is
            // shown, and a null first element becomes the text "null".
            if (imgUris == null || imgUris.size() == 0)
                Picasso.with(getActivity()).load(R.drawable.pictures_no)
                        .into(mViewHolder.imgView);
            else {
                ToolUtil.displayImgWithMyOption(imgUris.get(0) + "",
                        mViewHolder.imgView);
            }

            return convertView;
        }

    }

    /*
     * ViewHolder缓存类
     */
    class ViewHolder {
        ImageView imgView;// 图片
        TextView titleTv;// 标题
    }

}
