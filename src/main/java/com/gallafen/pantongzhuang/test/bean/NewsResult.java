/*
 * Holds a news response: app id, version, a material name and the list of news entries.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class NewsResult {
	public int app_id;
	public ArrayList<NewsDataList> item_data_list;
	public int version;
	public String mat_name;
	@Override
	public String toString() {
		return "NewsResult [app_id=" + app_id + ", item_data_list="
				+ item_data_list + ", version=" + version + ", mat_name="
				+ mat_name + "]";
	}
	
}
