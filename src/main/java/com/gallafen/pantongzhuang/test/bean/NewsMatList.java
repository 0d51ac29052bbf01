/*
 * Describes one news material by id, type, memo text and uri, all printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

public class NewsMatList {
	public int mat_id;
	public int type;
	public String memo;
	public String uri;
	@Override
	public String toString() {
		return "NewsMatList [mat_id=" + mat_id + ", memo=" + memo + ", type="
				+ type + ", uri=" + uri + "]";
	}
}
