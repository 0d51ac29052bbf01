/*
 * Describes one material attached to an entry by its id, type, memo text and uri.
 */
package com.gallafen.pantongzhuang.test.bean;

public class ItemDataMaterial {
	public int mat_id;
	public int type;
	public String memo;
	public String uri;
	@Override
	public String toString() {
		return "FirstMatList [mat_id=" + mat_id + ", type=" + type + ", memo="
				+ memo + ", uri=" + uri + "]";
	}
}
