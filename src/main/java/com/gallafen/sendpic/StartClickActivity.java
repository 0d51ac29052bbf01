/*
 * Opens the album picker and, each time it resumes with chosen paths, compresses them in the
 * background. onResume reads Bimp.chosenPaths and starts a thread that runs
 * CompressPostPICFileUtil.getMulCompressFile. The callbacks post messages to a handler on the main
 * thread, which opens a progress dialog on message 1 and updates it on message 2. When the
 * reported count reaches the total, the dialog closes and chosenPaths is cleared, so a later
 * resume does not compress the same set again.
 */
package com.gallafen.sendpic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.gallafen.pantongzhuang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 这个类用于开启相册和显示图片
 */
public class StartClickActivity extends Activity {
    /**
     * Reassigned by the worker thread with the compressed file list once getMulCompressFile
     * returns.
     */
    List<File> sendFile = new ArrayList<File>();    // 创建一个文件列表，并返回给供求模块调用
    /**
     * Static and pointing at the same list object as Bimp.chosenPaths, not a copy.
     */
    static List<String> paths = null;
    ProgressDialog dialog = null;    // 显示压缩进度

    /**
     * Created on the main thread, so its messages run there and can touch the dialog safely from
     * the worker's callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new dialog is made per batch, with the file total as both max and message
                    // text.
                    dialog = new ProgressDialog(StartClickActivity.this);
                    dialog.setMessage("压缩图片：/" + msg.arg1);
                    dialog.setMax(msg.arg1);
                    dialog.show();
                    break;

                case 2:
                    Log.e("MyLog", " msg.arg1 = " + msg.arg1);
                    dialog.setMessage("压缩图片：" + msg.arg1 + "/" + dialog.getMax());
                    // getPro sends n before the nth file is compressed, so with 3 files the dialog
                    // closes when 3 arrives, as the third file starts.
                    if (msg.arg1 == dialog.getMax()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            // Clearing here empties the list that paths also refers to, so the
                            // next onResume finds size 0 and does nothing.
                            Bimp.chosenPaths.clear();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startclickmain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 继续选择，文件属性初始化
        paths = Bimp.chosenPaths;
        if (paths.size() != 0) {
            System.out.println("paths = " + paths);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Compression runs off the main thread because decoding and JPEG encoding of
                    // large images is slow.
                    sendFile = CompressPostPICFileUtil.getMulCompressFile(paths,
                            new CompressPostPICFileUtil.CallBack() {
                                public void total(int tol) {
                                    int BEGIN = 1;
                                    Message msg = handler.obtainMessage();
                                    msg.what = BEGIN;
                                    msg.arg1 = tol;
                                    handler.sendMessage(msg);
                                    Log.e("MyLog", "tol = " + tol);
                                }

                                public void getPro(int progress) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.arg1 = progress;
                                    handler.sendMessage(msg);
                                    Log.e("MyLog", "progress = " + progress);
                                }

                                public void comFinish() {
                                }
                            });
                }
            };
            new Thread(r).start();
            // Printed on the main thread right after start(), while the worker may not yet have
            // replaced sendFile.
            System.out.println("sendFile size = " + sendFile.size());
        }
    }


    /**
     * Signature matches what Android needs for a layout onClick handler; it only launches the
     * album list.
     */
    public void click(View view) {
        Intent intent = new Intent(this, PicBucketActivity.class);
        startActivity(intent);
    }

}
