/*
 * Holds an app id and its list of WedItemInfo entries, both printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class WedResult {
	public int app_id;
	public ArrayList<WedItemInfo> item_data_list;
	@Override
	public String toString() {
		return "WedResult [app_id=" + app_id + ", item_data_list="
				+ item_data_list + "]";
	}
	
}
