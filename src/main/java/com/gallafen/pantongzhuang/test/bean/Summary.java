/*
 * Holds an app's id, style, version and logo with its list of menu items; toString renders all
 * five fields.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class Summary {
	public int style;
	public int version;
	public int app_id;
	public String app_logo;
	public ArrayList<MenuItem> item_list;
	@Override
	public String toString() {
		return "TResult [style=" + style + ", version=" + version + ", app_id="
				+ app_id + ", app_logo=" + app_logo + ", item_list="
				+ item_list + "]";
	}
}
