/*
 * Record of a province holding an id and a name, filled through setters.
 */
package com.gallafen.pantongzhuang.bean;

/**
 * 省份（省市XML中的 Province 节点）
 */
public class ProvinceModel {
	private int id;
	private String provinceName;

	public void setId(int id) {
		this.id = id;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
