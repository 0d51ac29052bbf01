package com.gallafen.pantongzhuang.view;

public class ForJobDetail{

	public String email;
	public String icon;
	public String recommend;//推荐理由
	public String address;//地址
	public String salary;//薪资
	/**
	 * Most fields are strings, including salary and experience. The int fields read 0 when unset.
	 */
	public int recruitCategory;
	public String nation;//民族
	public int id;//id
	public int app_id;
	public String job;//应聘职位
	public String experience;//经验年份
	public int user_id;
	public String education;//学历
	public String name;//姓名
	public String phone;
	public String person_explain;//个人说明
	public int age;//年龄
	public String sex;//性别
	
	
}
