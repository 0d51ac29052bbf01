/*
 * Holds one entry's id, title, abs text, icon and its list of WedClickImg materials; toString
 * prints all five.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class WedItemInfo {
	public String abs;
	public String icon;
	public int item_data_id;
	public String title;
	public ArrayList<WedClickImg> mat_list;
	@Override
	public String toString() {
		return "WedItemInfo [abs=" + abs + ", icon=" + icon + ", title="
				+ title + ", item_data_id=" + item_data_id + ", mat_list="
				+ mat_list + "]";
	}
}
