package com.gallafen.pantongzhuang.view;

/**
 * Same fields as BrandADData, DynamicNewsADData and InformationData.ADData, but a separate type. A
 * change here does not carry over to them.
 */
public class AdvertiseModel {

	public int app_id;
	public int id;//主键
	public String image;//图片地址
	public String link;//链接
	public String title;//标题
	public int type;//类型
	
}
