/*
 * Serializable model of recruitment content: a list of categories and a list of postings, each a
 * nested class that is itself Serializable, so the lists can be passed whole through Java
 * serialization when their List implementation allows it.
 */
package com.gallafen.pantongzhuang.view;

import java.io.Serializable;
import java.util.List;

public class RecruitmentData implements Serializable 
{
	/**
	 * Keep this value fixed; changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -111927188114529115L;
	/*
	 * 招聘分类模型
	 */
	public static class RecruitmentCategory implements Serializable
	{
		private static final long serialVersionUID = 124520994795814195L;
		public int id;
		public String name;
		public int parent_id;
		public int status;
		@Override
		public String toString() {
			return "RecruitmentCategory [id=" + id + ", name=" + name
					+ ", parent_id=" + parent_id + ", status=" + status + "]";
		}
	}
	/**
	 * 招聘内容模型
	 */
	public static class RecruitmentInfo implements Serializable
	{
		/**
		 * Same rule as the other serialVersionUID fields: altering -1L breaks reading back data
		 * written with it.
		 */
		private static final long serialVersionUID = -1L;
		public String address;
		public int id;
		public String image;
		public String job;
		public String time;
		public String title;
		@Override
		public String toString() {
			return "RecruitmentInfo [address=" + address + ", id=" + id
					+ ", image=" + image + ", job=" + job + ", time=" + time
					+ ", title=" + title + "]";
		}
	}
	
	/**
	 * Both lists default to null when not set, and toString prints them as "null".
	 */
	public List<RecruitmentCategory> category;
	public List<RecruitmentInfo> data;
	@Override
	public String toString() {
		return "RecruitmentData [category=" + category + ", data=" + data + "]";
	} 
}
