/*
 * Serializable menu record with the same seven fields as MenuData.
 */
package com.gallafen.pantongzhuang.view;

import java.io.Serializable;

public class MyReleaseView implements Serializable{

	/**
	 * A fixed value keeps serialized instances readable across compatible changes.
	 */
	private static final long serialVersionUID = -7201257441461384487L;
	public String backdrop;
	public int id;
	public String image;
	public int is_home_page;
	public int menu_style;
	public String port;
	public String title;
}
