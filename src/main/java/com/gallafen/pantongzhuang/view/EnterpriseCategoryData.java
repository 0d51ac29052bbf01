/*
 * Holds industry categories alongside enterprise records. The outer class and both nested classes
 * print all their fields in toString.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class EnterpriseCategoryData {

	public List<IndustryCategory> category;
	public List<EnterpriseModel> data;
	@Override
	public String toString() {
		return "EnterpriseCategoryData [category=" + category + ", data="
				+ data + "]";
	}
	
	
	
	
	public static class EnterpriseModel{
		public int id;
		public String name;
		public String phone;
		public String address;
		public String image;
		@Override
		public String toString() {
			return "EnterpriseModel [id=" + id + ", name=" + name + ", phone="
					+ phone + ", address=" + address + ", image=" + image + "]";
		}
		
	}
	
	/**
	 * NewEnterpriseCategoryData reuses this type for its category list.
	 */
	public static class IndustryCategory{
		
		public int id;
		public int status;
		public String name;
		public int parent_id;
		@Override
		public String toString() {
			return "IndustryCategory [id=" + id + ", status=" + status
					+ ", name=" + name + ", parent_id=" + parent_id + "]";
		}
		
	}
}
