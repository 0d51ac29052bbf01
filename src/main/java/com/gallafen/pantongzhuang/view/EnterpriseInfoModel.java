package com.gallafen.pantongzhuang.view;

import java.util.List;

public class EnterpriseInfoModel {

	public int id;//默认主键
	public String address;//企业地址 
	public String image;//企业图标
	public String industry_category;//行业大类
	public String intro;//企业介绍 内容
	public String name;//企业名称
	public String phone;//电话
	
	/**
	 * A list of image addresses, separate from the single icon in image. Null when unset.
	 */
	public List<String> qualification_image;//资质相片
	public String qualification_text;//其他资质
}
