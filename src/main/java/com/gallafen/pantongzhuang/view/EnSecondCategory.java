/*
 * Serializable category record with an id, a name and a parent id, and toString prints all three.
 */
package com.gallafen.pantongzhuang.view;

import java.io.Serializable;

public class EnSecondCategory implements Serializable{

	/**
	 * A fixed value keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -1383819030712248897L;

	public int id;
	public String name;
	public int parent_id;
	@Override
	public String toString() {
		return "EnSecondCategory [id=" + id + ", name=" + name + ", parent_id="
				+ parent_id + "]";
	}

	
}
