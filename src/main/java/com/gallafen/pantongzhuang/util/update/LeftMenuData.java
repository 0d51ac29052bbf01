package com.gallafen.pantongzhuang.util.update;

import java.util.ArrayList;

public class LeftMenuData {

	public int app_id;
	public String color;//底色
	public int style;//背景风格
	
	/**
	 * A float here, while UpdateConfig.version is an int.
	 */
	public float version;
	public String time;
	
	/**
	 * Null until set; toString still works because concatenation prints null.
	 */
	public ArrayList<MenuData> data;
	
	public String company_name;//后台显示的公司简称
	public String copyright;	//控制台的版权
	public String info;//控制台的标题
	public String phone;//联系方式
	public String jobwant_port;
	public String person_center_port;
	/**
	 * Prints every field, and each menu entry through MenuData.toString.
	 */
	@Override
	public String toString() {
		return "LeftMenuData [app_id=" + app_id + ", color=" + color
				+ ", style=" + style + ", version=" + version + ", time="
				+ time + ", data=" + data + ", company_name=" + company_name
				+ ", copyright=" + copyright + ", info=" + info + ", phone="
				+ phone + ", jobwant_port=" + jobwant_port
				+ ", person_center_port=" + person_center_port + "]";
	}
	
}
