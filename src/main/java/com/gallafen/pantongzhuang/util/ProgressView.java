/*
 * Shows and hides a spinner dialog held in a static field. showDia and showDiaWithMessage create a
 * new dialog only when none exists or the current one is not showing, and disDia dismisses it. A
 * second static dialog, progressDialog, is shown and hidden by showpro and diswpro but is never
 * created here.
 */
package com.gallafen.pantongzhuang.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressView {
	private static Context context;
	public static ProgressDialog progressDialog;
	static ProgressDialog mpDialog;
	static ProgressDialog mpDialog2;
	// 构造函数，新建ProgressView对象的时候保持Context对象
	@SuppressWarnings("static-access")
	public ProgressView(Context context) {
		super();

		// The constructor writes a static field, so the most recently built instance sets the
		// context for all of them.
		this.context = context;
	}

	/**
	 * 功能：显示Dialog
	 * 
	 * @param iContext
	 *            调用方的Context对象
	 */
	public static void showDia(Context iContext) {
		// Diaplay progress indicator first
		if (mpDialog != null) {
			// A dialog that is already showing is kept as it is, so repeated calls do not stack
			// spinners.
			if (!mpDialog.isShowing()) {// 当未显示出来时

				mpDialog = new ProgressDialog(iContext);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setMessage("正在加载");
				mpDialog.show();
			}
		} else {
			mpDialog = new ProgressDialog(iContext);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载");
			mpDialog.show();
		}
	}

	/**
	 * 
	 * 功能：显示带信息的Dialog
	 * 
	 * @param iContext
	 *            调用方的Context对象
	 */

	public static void showDiaWithMessage(Context iContext, String message) {
		// Diaplay progress indicator first
		if (mpDialog != null) {
			// While a dialog is showing, the new message is not applied.
			if (!mpDialog.isShowing()) {
				mpDialog = new ProgressDialog(iContext);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setMessage(message);
				mpDialog.show();
			}
		} else {
			mpDialog = new ProgressDialog(iContext);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage(message);
			mpDialog.show();
		}

	}

	/**
	 * 功能：关闭显示的Dialog
	 * 
	 */
	public static void disDia() {
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	public static void showpro() {
		// Does nothing until some other code assigns progressDialog.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public static void diswpro() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
