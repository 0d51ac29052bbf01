/*
 * Record of a city holding an id, a name and a pid, each filled through its own setter.
 */
package com.gallafen.pantongzhuang.bean;

/**
 * 城市（省市XML中的 City 节点）
 */
public class CityModel {
	private int id;
	private String name;
	private int pid;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
