/*
 * Keeps at most one progress dialog in a static field. show closes any earlier dialog before
 * opening a new one, and disDia dismisses and forgets it.
 */
package com.gallafen.pantongzhuang.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Description：全局唯一的"加载中"对话框
 */
public class CustomProgress {

	private static ProgressDialog dialog;

	/**
	 * 显示加载对话框
	 * @param context 上下文
	 * @param message 提示信息
	 * @param cancelable 是否可取消
	 * @param cancelListener 取消时的监听
	 */
	public static void show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Closing the previous dialog first keeps a single one visible, even if it was opened from
		// another screen.
		disDia();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public static void disDia() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show starts from nothing.
		dialog = null;
	}
}
