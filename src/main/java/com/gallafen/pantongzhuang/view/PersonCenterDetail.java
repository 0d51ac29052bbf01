/*
 * User profile record with account, contact and profile fields.
 */
package com.gallafen.pantongzhuang.view;

public class PersonCenterDetail {
	
	public String address;//地址
	public int appId;
	public String description;//描述
	public int id;
	public String nickName;//昵称
	public String password;//密码
	public String phone;//手机
	public String realName;//真实姓名
	public int status;
	public String userName;//账号
	public String icon;//头像
	public String flag;//性别 0 为男 1 为女 其他为保密
	
	/**
	 * Prints all twelve fields.
	 */
	@Override
	public String toString() {
		return "PersonCenterDetail [address=" + address + ", appId=" + appId + ", description=" + description + ", flag=" + flag
				+ ", icon=" + icon + ", id=" + id + ", nickName=" + nickName + ", password=" + password + ", phone=" + phone
				+ ", realName=" + realName + ", status=" + status + ", userName=" + userName + "]";
	}
	
}
