/*
 * One home-page button with id, title, intro, image, link, status, port and template id,
 * serializable with a fixed id.
 */
package com.gallafen.pantongzhuang.view;

import java.io.Serializable;

/**
 *  button中的一个对象数据model
 *
 */
public class HomePageModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public int id;//主键id
	public String title;//名称
	public String intro;//介绍
	public String image;//图片
	public String link;//链接
	public int status;//状态
	public String port;// 端口
	public int menu_style;//页面模板id 
	
	/**
	 * Prints every field except link.
	 */
	@Override
	public String toString() {
		return "HomePageModel [id=" + id + ", title=" + title + ", intro="
				+ intro + ", image=" + image + ", status=" + status + ", port="
				+ port + ", menu_style=" + menu_style + "]";
	}
	
	
	
}
