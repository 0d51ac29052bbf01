/*
 * Holds one goods entry whose sold count and price are kept as strings, alongside its integer id,
 * name, abs text and thumbnail.
 */
package com.gallafen.pantongzhuang.test.bean;

public class goods_list {
	public String sold;
	public String abs;
	public String name;
	public String price;
	public int id;
	public String thumbnail;
	@Override
	public String toString() {
		return "goods_list [abs=" + abs + "id=" + id + "name=" + name
				+ "price=" + price + "sold=" + sold + "url=" + thumbnail;
	}
	
}
