/*
 * Serializable record of one picture: an id, thumbnail and full paths, and a selection flag that
 * starts false.
 */
package com.gallafen.sendpic;

import java.io.Serializable;

/**
 * 图片项实体类
 * 
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
