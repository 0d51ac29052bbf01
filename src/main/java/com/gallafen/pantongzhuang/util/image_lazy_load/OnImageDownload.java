/*
 * Callback that receives a downloaded bitmap together with the URL it came from.
 */
package com.gallafen.pantongzhuang.util.image_lazy_load;

import android.graphics.Bitmap;

/**
 * 图片下载来接口
 */
public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bitmap,String imageUrl);
}
