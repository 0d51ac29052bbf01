/*
 * Holds a shop id and its list of ShopTwoTypeCategoryList categories, both printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class ShopTwoTypeResult {
	public int shop_id;
	public ArrayList<ShopTwoTypeCategoryList> category_list;
	
	@Override
	public String toString() {
		return "ShopTwoTypeResult [shop_id=" + shop_id + ", category_list="
				+ category_list + "]";
	}
	
}
