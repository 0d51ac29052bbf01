/*
 * Holds an InformationInfo with ad and news lists. The outer class and InformationInfo print their
 * contents in toString, while the item classes have no toString.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class InformationData {

	public InformationInfo data;

	@Override
	public String toString() {
		return "InformationData [data=" + data + "]";
	}

	public static class InformationInfo{
		public List<ADData> ad;
		public List<InfomationNesInfo> news;
		@Override
		public String toString() {
			return "InformationInfo [ad=" + ad + ", news=" + news + "]";
		}
		
	}

	/**
	 * CommentItemView uses this type for its news field.
	 */
	public static class InfomationNesInfo{
		public int clicks;
		public int comment_number;
		public int id;
		public String image;
		public String intro;
		public String link;
		public int sort_id;
		public String title;
	}

	public static class ADData{
		public int app_id;
		public int id;
		public String image;
		public String link;
		public String title;
		public int type;
	}
}
