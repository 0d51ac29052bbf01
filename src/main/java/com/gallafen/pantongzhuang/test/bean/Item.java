/*
 * Holds an app's id and version with its list of item categories; toString prints all three
 * fields.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class Item {
	public int app_id;
	public int version;
	public ArrayList<ItemDataCategory> item_data_category;
	@Override
	public String toString() {
		return "FirstResult [app_id=" + app_id + ", version=" + version
				+ ", item_data_category=" + item_data_category + "]";
	}
	
	
}
