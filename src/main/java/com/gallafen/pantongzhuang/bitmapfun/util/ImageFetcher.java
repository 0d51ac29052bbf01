/*
 * ImageWorker whose decode width and height are fixed when it is created.
 */
package com.gallafen.pantongzhuang.bitmapfun.util;

import android.content.Context;

/**
 * 按指定宽高从网络加载图片的ImageWorker
 */
public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}
}
