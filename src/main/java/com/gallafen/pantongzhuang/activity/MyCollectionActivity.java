/*
 * Sends a command 1007 request with the app id to the person-center address from the stored
 * left-menu data, and shows a tip when the reply holds nothing. onCreate sets no content view and
 * only starts the request; the reply is handled in initDataHandler.
 */
package com.gallafen.pantongzhuang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.TipUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.util.update.MenuData;

import java.util.List;

public class MyCollectionActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public void initData(){
        LeftMenuData menuInfo = PanguDataUtil.getInstance().getLeftMenuData(getApplicationContext());
        String toUri = menuInfo.person_center_port;
        RequestParams params = new RequestParams();
        params.put("cmd", 1007);
        params.put("app_id", PanguDataUtil.getInstance().getAppId(getApplicationContext()));
        AsyncGotUtil.postAsyncStr(toUri, params, initDataHandler);
    }
    /**
     * Created on the main thread during construction, so handleMessage runs there. Only
     * HANDRESUTL_OK is handled; any other what value is ignored.
     */
    private Handler initDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case Constants.HANDRESUTL_OK:
                    // msg.obj is read as the reply text; an empty reply and a JSON list with no
                    // entries both give the same no-more-data tip.
                    if (ToolUtil.isEmpty(msg.obj.toString())){
                        TipUtil.showTip(getApplicationContext(), R.string.no_more_data);
                    }else {
                        // The TypeToken keeps the List<MenuData> element type, which a plain class
                        // literal would lose to erasure.
                        Gson gson=new Gson();
                        List<MenuData> menuInfoList=
                                gson.fromJson(msg.obj.toString(),
                                        new TypeToken<List<MenuData>>() {
                                        }.getType());
                        if (ToolUtil.isListEmpty(menuInfoList)){
                            TipUtil.showTip(getApplicationContext(),R.string.no_more_data);
                        }
                    }
            }
        }
    };
}
