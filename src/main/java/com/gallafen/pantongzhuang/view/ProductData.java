/*
 * Plain data holders for a product listing: a list of categories, a list of product entries and a
 * list of advertisement models, all as public fields with no logic beyond toString.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class ProductData {
	
	public static class ProductCategory 
	{
		public int id;
		public String name;
		public int parent_id;
		public int status;
		@Override
		public String toString() {
			return "ProductCategory [id=" + id + ", name=" + name
					+ ", parent_id=" + parent_id + ", status=" + status + "]";
		}
	}
	
	public static class ProductInfo
	{
		public int app_id;
		public String enterprise_port;
		public List<String> image;
		public String info;
		public String link;
		public String phone;
		public String time;
		public String title;
		/**
		 * Price is kept as text rather than a number, so any formatting in the value is passed
		 * through unchanged.
		 */
		public String price;          
		public int enterprise_id;
		public int product_category;
		public int id;
	}

	public List<ProductCategory> category;   // 这个就是厂家分类了
	public List<ProductInfo> data;
	public List<AdvertiseModel> ad;

	@Override
	public String toString() {
		// The ad list is left out of this text, so logging shows only categories and products.
		return "ProductData [category=" + category + ", data=" + data + "]";
	}
}
