/*
 * Describes one material by id, type, memo text and uri, all printed by toString.
 */
package com.gallafen.pantongzhuang.test.bean;

public class WedClickImg {
	public int mat_id;
	public String memo;
	public int type;
	public String uri;
	@Override
	public String toString() {
		return "WedClickImg [mat_id=" + mat_id + ", memo=" + memo + ", type="
				+ type + ", uri=" + uri + "]";
	}
}
