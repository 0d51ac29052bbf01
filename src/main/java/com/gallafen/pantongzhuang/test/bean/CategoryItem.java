/*
 * Models a category node with id, parent id, name and icon that can hold child categories, built
 * either from values or from a JSON object.
 */
package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem {
	public int id;
	public String icon;
	public int parentId;
	public String name;
	
	public List<CategoryItem> itemList;
	
	public CategoryItem(int id, int parentId, String name, String icon) {
		super();
		this.id = id;
		this.icon = icon;
		this.parentId = parentId;
		this.name = name;
	}
	/**
	 * getInt and getString throw JSONException when any of the four keys is missing.
	 */
	public CategoryItem(JSONObject json) throws JSONException {
		this(json.getInt("id"), json.getInt("parentId"), 
				json.getString("name"), json.getString("icon"));
	}
	
	/**
	 * The child list is created on the first add, so itemList stays null for a node without
	 * children.
	 */
	public void add(CategoryItem item) {
		if (itemList == null) {
			itemList = new ArrayList<CategoryItem>();
		}
		itemList.add(item);
	}
	
	
}
