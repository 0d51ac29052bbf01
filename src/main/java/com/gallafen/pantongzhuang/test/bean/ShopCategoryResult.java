/*
 * Holds a shop's id and app id together with its list of categories and its list of goods entries.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class ShopCategoryResult {
	public ArrayList<ShopCategoryList> category_list;
	public ArrayList<goods_list> goods_list;
	public int app_id;
	public int shop_id;
	@Override
	public String toString() {
		return "ShopCategoryResult [category_list=" + goods_list + ", app_id="
				+ app_id + ", shop_id=" + shop_id + "]";
	}
}
