/*
 * Static helpers for user feedback. They show short toasts from text or string resources, a
 * full-width popup anchored at the bottom of a parent view, and a dialog with no title placed at
 * the bottom of the screen. The dialog's width is reduced by what Const.dip2px returns for 20.
 */
package com.gallafen.pantongzhuang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gallafen.pantongzhuang.R;

public class TipUtil {

	public static void showTip(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(Context context, int strRSId) {
		String str = getString(context, strRSId);
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static String getString(Context context, int strRSId) {
		return context.getResources().getString(strRSId);
	}

	public static void showPopupWindow(View parent, View contentView) {
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set so that the focusable popup can be closed by an outside
		// touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popup_animation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}
	
	public static Dialog showDialog(Activity activity, View contentView) {
        final Dialog dialog = new Dialog(activity);
        // The window feature must be requested before content is set, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // getDefaultDisplay().getWidth() is in pixels, and the dip2px result for 20.0 is
        // subtracted from it.
        LayoutParams lp = new LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth() - Const.dip2px(activity, 20.0F), LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, lp);
        dialog.show();
        // The dialog is returned so the caller can dismiss it later.
        return dialog;
    }
}
