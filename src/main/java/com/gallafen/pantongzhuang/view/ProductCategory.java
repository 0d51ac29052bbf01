/*
 * Category record with id, name, parent id and status, and toString prints all four.
 */
package com.gallafen.pantongzhuang.view;

public class ProductCategory{

	public int id;
	public String name;
	public int parent_id;
	public int status;
	@Override
	public String toString() {
		return "ProductCategory [id=" + id + ", name=" + name + ", parent_id="
				+ parent_id + ", status=" + status + "]";
	}
	
	
}
