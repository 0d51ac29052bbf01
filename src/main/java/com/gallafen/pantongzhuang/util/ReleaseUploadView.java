/*
 * Carries one post's form fields together with its image files. Every field is set only by the
 * constructor and read through getters. toString prints all fields, files included, in one line.
 */
package com.gallafen.pantongzhuang.util;

import java.io.File;
import java.util.Arrays;

/**
 * 一条待上传的供求发布（文字信息与压缩后的图片），由ReleaseFragment交给ReleaseImgUploadService
 */
public class ReleaseUploadView {
	private int menu_id;
	private int app_id;
	private String user_id;
	private int sort_id;
	private String type;
	private String title;
	private String phone;
	private String info;
	private String time;
	private int category_id;
	/**
	 * The array is stored and returned as passed in, so changes made through getFiles reach this
	 * object.
	 */
	private File[] files;

	public ReleaseUploadView(int menu_id, int app_id, String user_id, int sort_id, String type, String title,
			String phone, String info, String time, int category_id, File[] files) {
		this.menu_id = menu_id;
		this.app_id = app_id;
		this.user_id = user_id;
		this.sort_id = sort_id;
		this.type = type;
		this.title = title;
		this.phone = phone;
		this.info = info;
		this.time = time;
		this.category_id = category_id;
		this.files = files;
	}

	public int getApp_id() {
		return app_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public int getSort_id() {
		return sort_id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getInfo() {
		return info;
	}

	public String getTime() {
		return time;
	}

	public int getCategory_id() {
		return category_id;
	}

	public File[] getFiles() {
		return files;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each File as its path, and a null array as "null".
		return "ReleaseUploadView [menu_id=" + menu_id + ", app_id=" + app_id + ", user_id=" + user_id
				+ ", sort_id=" + sort_id + ", type=" + type + ", title=" + title + ", phone=" + phone
				+ ", info=" + info + ", time=" + time + ", category_id=" + category_id + ", files="
				+ Arrays.toString(files) + "]";
	}
}
