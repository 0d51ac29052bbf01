/*
 * Holds one menu entry with its backdrop, icon, home-page flag, template id, port and title, and
 * toString prints all seven fields.
 */
package com.gallafen.pantongzhuang.util.update;

public class MenuData {

	public String backdrop;// 底图
	public int id;// 主键id
	public String image;// 图标
	public int is_home_page;// 是否首页
	public int menu_style;// 页面模板id
	public String port;
	public String title;// 栏目名称

	@Override
	public String toString() {
		return "MenuData [backdrop=" + backdrop + ", id=" + id + ", image="
				+ image + ", is_home_page=" + is_home_page + ", menu_style="
				+ menu_style + ", port=" + port + ", title=" + title + "]";
	}

}
