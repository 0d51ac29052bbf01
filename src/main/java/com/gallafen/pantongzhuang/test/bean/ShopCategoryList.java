/*
 * Holds one shop category's id, parent id, name and icon, all printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

public class ShopCategoryList {
	public int id;
	public String icon;
	public String name;
	public int parentId;
	@Override
	public String toString() {
		return "ShopCategoryList [icon=" + icon + " name=" + name + ", id="
				+ id + ", parentId=" + parentId + "]";
	}
}
