/*
 * Lists news for one enterprise category. onCreateView posts cmd 1001 with the model's id as
 * sort_id to uriport, and handler parses the string reply into NewData with Gson and passes its
 * data to findViews, which sets a MyAdapter over data.news. The model and uriport arrive only
 * through the three-argument constructor; without a model, onCreateView sends nothing and returns
 * null. handler acts only on HANDRESUTL_OK, so other result codes leave the list empty. Each row
 * shows a title and an image loaded through Universal Image Loader.
 */
package com.gallafen.pantongzhuang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.adapter.MyListViewAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Const;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.view.NewData;
import com.gallafen.pantongzhuang.view.NewDataItem;
import com.gallafen.pantongzhuang.view.NewEnterpriseModel;

public class NewNewsDynamicFragment extends Fragment {

    View main;
    private String uriport;
    private ListView listView;
    private NewEnterpriseModel model;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public NewNewsDynamicFragment() {
        super();
    }

    public NewNewsDynamicFragment(NewEnterpriseModel ite, String uriport, int itemIdx) {

        model = ite;
        this.uriport = uriport;
    }
    NewData ecdata;
    /**
     * msg.obj is expected to be the raw reply string from AsyncGotUtil.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDRESUTL_OK:
                    String str = (String) msg.obj;
                    ecdata = new Gson().fromJson(str, NewData.class);
                    findViews(ecdata.data);
                    System.out.println("lv_enterprise");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null model the fragment shows no view and sends no request.
        if (model == null) {
            return null;
        }
        main = inflater.inflate(R.layout.bbs_frag_list, null);
        listView = (ListView) main.findViewById(R.id.bbs_list);
        RequestParams params = new RequestParams();
        params.put("sort_id", model.id);
        // cmd is sent as the string "1001" here, together with the model's id.
        params.put("cmd", "1001");
        AsyncGotUtil.postAsyncStr(uriport, params,
                handler);

        return main;
    }

    private void findViews(NewDataItem resule) {

        // Order matters: getView reads ids[0] as the image, ids[1] as the title and ids[2] as the
        // description view.
        int[] ids = new int[]{
                R.id.jingxuan_imageView, R.id.jingxuan_txt_address,
                R.id.news_info_list_comment_num};

        showListView(resule, R.layout.dynamic_item_info, ids);
    }

    private void showListView(NewDataItem resule, int layout, int[] ids) {
        listView.setAdapter(new MyAdapter(resule, layout, ids, getActivity()));
    }

    class MyAdapter extends BaseAdapter {
        private Context context;
        private NewDataItem resule;
        private int itemlayout;
        private int[] ids;
        private int count;
        private LayoutInflater inflater;
        private final String TAG = MyListViewAdapter.class.getSimpleName();

        public MyAdapter(NewDataItem resule, int itemlayout, int[] ids,
                         Context context) {

            this.resule = resule;
            this.itemlayout = itemlayout;
            this.context = context;
            this.ids = ids;

        }

        @Override
        public int getCount() {
            // The row count is taken from resule.news each time, so it follows that list.
            return resule.news.size();
        }

        @Override
        public Object getItem(int position) {
            return resule.news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Any exception while binding a row is printed and convertView is returned as it
            // stands.
            try {
                // A new holder is made for every call, then replaced by the tagged one when a row
                // is reused.
                HolderView holder = new HolderView();

                if (null == convertView) {

                    inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(itemlayout, null);
                    holder.icon = (ImageView) convertView.findViewById(ids[0]);
                    holder.title = (TextView) convertView.findViewById(ids[1]);
                    holder.desc = (TextView) convertView.findViewById(ids[2]);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
                holder.title.setText(resule.news.get(position).title);

                if (resule.news.size() > 0) {
                    // An image is requested only for a non-null URL, using the display options
                    // from Const.options().
                    if (resule.news.get(position).image != null) {
                        ImageLoader.getInstance().displayImage(
                                resule.news.get(position).image,
                                holder.icon, Const.options());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Filled from ids[0..2] when a row is inflated and kept as the row's tag.
         */
        public class HolderView {
            TextView title;
            TextView desc;
            ImageView icon;
        }
    }

}
