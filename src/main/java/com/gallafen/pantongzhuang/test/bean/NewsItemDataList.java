/*
 * Carries the same five fields as NewsDataList, namely id, abs, icon, title and a NewsMatList
 * list, and toString prints all of them.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class NewsItemDataList {
	public int item_data_id;
	public String abs;
	public String icon;
	public String title;
	public ArrayList<NewsMatList> mat_list;
	@Override
	public String toString() {
		return "NewsDataList [item_data_id=" + item_data_id + ", title="
				+ title + ", abs=" + abs + ", icon=" + icon + ", mat_list="
				+ mat_list + "]";
	}
}
