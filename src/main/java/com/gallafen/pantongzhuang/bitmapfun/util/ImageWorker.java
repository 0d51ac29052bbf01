/*
 * Loads an image address into an ImageView through the shared image loader. It reports a fixed
 * width and height instead of the view's own size, so decoding targets the dimensions the subclass
 * chose.
 */
package com.gallafen.pantongzhuang.bitmapfun.util;

import android.widget.ImageView;

import com.gallafen.pantongzhuang.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 把图片地址异步加载到ImageView中，按给定的宽高解码；具体工作交给Universal-Image-Loader
 */
public abstract class ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	/**
	 * 加载图片到imageView
	 */
	public void loadImage(Object data, ImageView imageView) {
		// data is turned into text with String.valueOf, so a null argument becomes the text
		// "null".
		ImageLoader.getInstance().displayImage(String.valueOf(data), new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				return mImageWidth;
			}

			@Override
			public int getHeight() {
				return mImageHeight;
			}
		}, Const.options());
	}

	/**
	 * 图片地址列表的适配器
	 */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
