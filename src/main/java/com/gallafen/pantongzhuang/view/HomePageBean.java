/*
 * Home page result holding the app id, the menu id and the HomaPageData with its ads and buttons;
 * toString prints all three.
 */
package com.gallafen.pantongzhuang.view;

/**
 * 返回主页数据
 */
public class HomePageBean {

	public int app_id;//应用id
	public HomaPageData data;//数据 2类
	public int menu_id;//栏目id 
	@Override
	public String toString() {
		return "HomePageBean [app_id=" + app_id + ", data=" + data
				+ ", menu_id=" + menu_id + "]";
	}
	
	
}
