/*
 * Plays the app's slide transitions by calling overridePendingTransition on the given Activity, so
 * each method must be called right after startActivity or finish to affect that switch.
 */
package com.gallafen.pantongzhuang.util;

import android.app.Activity;

import com.gallafen.pantongzhuang.R;

public class AEffectUtil
{
	public static void OUT_ANIM(Activity mActivity) // 关闭当前Activity要执行的动画
	{
		// Mirror of IN_ANIM: the incoming screen slides in from the left and the current one
		// leaves to the right.
		mActivity.overridePendingTransition(R.anim.myslide_in_left,
				R.anim.myslide_out_right);

	}

	public static void IN_ANIM(Activity mActivity) // 加入一个新Activity的动画
	{
		mActivity.overridePendingTransition(R.anim.myslide_in_right,
				R.anim.myslide_out_left);

	}
}
