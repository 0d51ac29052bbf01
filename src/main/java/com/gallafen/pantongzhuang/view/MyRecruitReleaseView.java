/*
 * Wraps a list of recruitment-release summaries with address, icon, id, job, name and experience.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class MyRecruitReleaseView {

	public List<MyRecruitReleaseItemView> data;

	public static class MyRecruitReleaseItemView{
		public String address;
		public String icon;
		public int id;
		public String job;
		public String name;
		public String experience;
	}
		
}
