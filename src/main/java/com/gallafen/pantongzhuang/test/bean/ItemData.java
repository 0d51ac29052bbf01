/*
 * Holds one content entry: its id, abs text, icon, title and a list of attached materials, all
 * printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class ItemData {
	public int item_data_id;
	public String abs;
	public String icon, title;
	public ArrayList<ItemDataMaterial> mat_list;
	@Override
	public String toString() {
		return "FirstItemDataList [item_data_id=" + item_data_id + ", abs="
				+ abs + ", icon=" + icon + ", title=" + title + ", mat_list="
				+ mat_list + "]";
	}
}
