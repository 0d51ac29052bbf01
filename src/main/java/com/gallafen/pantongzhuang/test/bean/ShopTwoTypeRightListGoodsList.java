/*
 * Describes one goods entry by id, name, abs text, thumbnail, integer price, sold count and
 * inventory; toString prints every field.
 */
package com.gallafen.pantongzhuang.test.bean;

public class ShopTwoTypeRightListGoodsList {
	public int sold;
	public int inventory;
	public String thumbnail;
	public String abs;
	public int id;
	public int price;
	public String name;
	@Override
	public String toString() {
		return "ShopTwoTypeRightListGoodsList [abs=" + abs + ", id=" + id
				+ ", inventory=" + inventory + ", name=" + name + ", price="
				+ price + ", sold=" + sold + ", thumbnail=" + thumbnail + "]";
	}
	
}
