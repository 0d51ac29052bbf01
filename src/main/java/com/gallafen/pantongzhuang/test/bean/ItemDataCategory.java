/*
 * Groups entries under one category with its id, name, icon and title; toString prints all but the
 * id.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class ItemDataCategory {
	public int category_id;
	public String category_name;
	public String icon;
	public String title;
	public ArrayList<ItemData> item_data_list;
	@Override
	public String toString() {
		return "name:"+category_name+ "icon"+icon+"title"+title+ "item_data_list"+item_data_list;
	}
   
}
