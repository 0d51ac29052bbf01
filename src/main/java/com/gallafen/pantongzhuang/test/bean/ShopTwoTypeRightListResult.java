/*
 * Holds one page of goods entries together with its page number, both printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class ShopTwoTypeRightListResult {
	public int page;
	public ArrayList<ShopTwoTypeRightListGoodsList> goods_list;
	@Override
	public String toString() {
		return "ShopTwoTypeRightListResult [page=" + page + ", goods_list="
				+ goods_list + "]";
	}

}
