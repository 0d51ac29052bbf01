/*
 * Sets up the image loader singleton with default configuration when the process starts, before
 * any screen displays images. Also holds one shared list of chosen images.
 */
package com.gallafen.pantongzhuang;

import android.app.Application;

import com.gallafen.choosebucketimgz.ImagePhotoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类：初始化图片加载框架
 */
public class GenesysApp extends Application {

	/** 在各相册中选中的图片 */
	private List<ImagePhotoView> allChooseImgphotoList = new ArrayList<ImagePhotoView>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Returns the live list, not a copy, so callers change the shared selection directly.
	 */
	public List<ImagePhotoView> getAllChooseImgphotoList() {
		return allChooseImgphotoList;
	}
}
