package com.gallafen.pantongzhuang.view;

import java.util.List;

/**
 * 获取多个APP对应的 供求的数据
 * 包含所有供求分类的id 和名字 以及所属的父id，这里的供求分类主要是给 9 个app 设置的分类数据
 * 而另一个 UserSupplyData 则是给用户进入供求设置的分类数据
 */
public class SupplyForAppData {
	
	/**
	 * Only the nine app entries use these categories; user supply entry uses UserSupplyData.
	 */
	public static class Category{
		public int id;
		public String name;
		public int parent_id;   // 其实是app_id
		public int status;  // 是否生效
	}
	
	/**
	 * 供求那里 9个选项 
	 */
	public static class ProductSorts{
		public int app_id;  // 对应的 九宫格里面的分类那个id ，那个是1到9
		public int id;    // 这个就是供求上面的分类选择
		public String title;  // 这个就是供求上面的分类选择的分类名字
	}
	
	/**
	 * Either list stays null when the response omits it.
	 */
	public List<Category> category;   
	public List<ProductSorts> sorts;
}
