/*
 * Carries the same four menu fields as MenuItem: id, style, icon and name, all printed by
 * toString.
 */
package com.gallafen.pantongzhuang.test.bean;

public class MenuResultInfo {
	public int item_id;
	public int style;
	public String icon;
	public String name;
	@Override
	public String toString() {
		return "TResultInfo [icon=" + icon + ", item_id=" + item_id + ", name="
				+ name + ", style=" + style + "]";
	}
}
