/*
 * Plain holder for one album image: its file path and selection flag.
 */
package com.gallafen.choosebucketimgz;

/**
 * 相册中的一张图片：文件路径和是否被选中
 */
public class ImagePhotoView {
	public String path;
	public boolean isSelected;
}
