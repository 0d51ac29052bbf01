package com.gallafen.sendpic;

import java.util.List;

/**
 * 图片信息类
 * 
 * 
 */
public class ImageBucket {
	/**
	 * 图片数
	 */
	public int count = 0;
	/**
	 * 相册名称
	 */
	public String bucketName;
	/**
	 * 图片列表
	 */
	public List<ImageItem> imageList;

}
