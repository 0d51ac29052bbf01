/*
 * Shows one album's images in a grid and stages a selection. onCreate reads the image list from
 * the Intent and copies Bimp.chosenPaths into Bimp.everyBucktelPics as a working list. The sure
 * button commits that working list as the new chosenPaths and then gives everyBucktelPics a fresh
 * list, while back discards it. If no list was passed, the grid and button are never set up.
 */
package com.gallafen.sendpic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    List<ImageItem> dataList;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;

    /**
     * Message 1 and all others are ignored; the handler exists only to be passed to the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
        // Any exception from the title color lookup is dropped, leaving the bar with its layout
        // color.
        try {
            rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
        } catch (Exception e) {
        }
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        // The extra is read with an unchecked cast, so a value of another type surfaces later as a
        // ClassCastException.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(
                EXTRA_IMAGE_LIST);
        // With no list, initView is skipped and the working list keeps whatever it held before.
        if (dataList == null) {

            Log.e("imagegridactivity dataList", "dataList 为空");
        } else {
            initView();
            // 每次成功打开，就重现复制传递到Bimp.chosenPaths到其他存储空间，然后清空
            Bimp.everyBucktelPics.clear();
            for (String path : Bimp.chosenPaths) {
                Bimp.everyBucktelPics.add(path);
                Log.e("Pick", path);
            }
        }


    }

    /**
     * 加载控件 - gridview和确认键
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
                mHandler);
        gridView.setAdapter(adapter);
        // Count updates from the adapter are received but not acted on.
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
            }
        });

        findViewById(R.id.sureBt).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (String path : Bimp.everyBucktelPics) {
                            Log.e("Pick", path);
                        }
                        // chosenPaths now refers to the working list object itself.
                        Bimp.chosenPaths = Bimp.everyBucktelPics;
                        // A new list is needed because a later clear() on everyBucktelPics, on
                        // back or in the next onCreate, would otherwise empty chosenPaths as well.
                        Bimp.everyBucktelPics = new ArrayList<String>();
                        ImageGridActivity.this.finish();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity is told to finish, discarding staged choices while chosenPaths
        // keeps its last committed value.
        Bimp.everyBucktelPics.clear();
    }
}
