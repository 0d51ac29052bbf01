/*
 * Wraps a list of job-seeker summaries with address, icon, id, job, name and experience. Both
 * classes print every field in toString.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class ForJobsView {

	public List<ForJobInfo> data;

	@Override
	public String toString() {
		return "ForJobsView [data=" + data + "]";
	}


	
	public static class ForJobInfo{
		public String address;
		public String icon;
		public int id;
		public String job;
		public String name;
		public String experience;
		
		@Override
		public String toString() {
			return "ForJobInfo [address=" + address + ", icon=" + icon
					+ ", id=" + id + ", job=" + job + ", name=" + name
					+ ", experience=" + experience + "]";
		}
		
	}
	
	
}
