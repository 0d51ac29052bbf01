/*
 * Static screen helpers: four image display option sets that differ only in their placeholders, a
 * dp-to-px conversion, and a two-colour HTML text builder. All four option sets cache in memory
 * and on disk.
 */
package com.gallafen.pantongzhuang.util;

import android.content.Context;
import android.text.Html;

import com.gallafen.pantongzhuang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Description：界面常用的图片选项、尺寸换算和文字样式
 */
public class Const {

	/**
	 * 默认的图片显示选项
	 */
	public static DisplayImageOptions options() {
		// Each call builds a new options object. It has separate images for loading, empty uri and
		// failure.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_img)
				.showImageForEmptyUri(R.drawable.pictures_no).showImageOnFail(R.drawable.picloadfailed)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 不带占位图的图片显示选项
	 */
	public static DisplayImageOptions defaultOptions() {
		// No placeholder at all, so the view keeps whatever it showed until the image arrives.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 加载失败后显示我的设计默认的图片
	 */
	public static DisplayImageOptions myDesignOptions() {
		// An empty uri and a failure show the same default image; nothing is set while loading.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default_img)
				.showImageOnFail(R.drawable.icon_default_img).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 加载失败后显示用户中心默认的头像
	 */
	public static DisplayImageOptions loginOptions() {
		// An empty uri and a failure both show the logged-out avatar.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.nowlogin)
				.showImageOnFail(R.drawable.nowlogin).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 标签和内容分别着色
	 */
	public static CharSequence changeCol(String label, String labelColor, String value, String valueColor) {
		// Colours are used as given, e.g. "#999999". Label and value are inserted as HTML text, so
		// any markup in them is interpreted by Html.fromHtml.
		return Html.fromHtml("<font color=\"" + labelColor + "\">" + label + "</font><font color=\"" + valueColor + "\">"
				+ value + "</font>");
	}
}
