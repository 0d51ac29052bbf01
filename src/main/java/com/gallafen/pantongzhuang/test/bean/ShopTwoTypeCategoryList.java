/*
 * Public-field holder for one category: id, parent id, name and icon.
 */
package com.gallafen.pantongzhuang.test.bean;

/**
 * 店铺二级分类（cmd=10003 返回的 category_list 的一项）
 */
public class ShopTwoTypeCategoryList {
	public Integer id;
	public Integer parentId;
	public String name;
	public String icon;
}
