/*
 * Nests a DynamicInfo under data that holds ad entries and news entries, each a plain class of
 * public fields with no logic.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class DynamicData {

	public DynamicInfo data;

	public static class DynamicInfo{
		public List<DynamicNewsADData> ad;
		public List<DynamicNewsInfo> news;
	}

	public static class DynamicNewsInfo{
		public int clicks;
		public int comment_number;
		public int id;
		public String image;
		public String intro;
		public String link;
		public int sort_id;
		public String title;
	}

	public static class DynamicNewsADData{
		public int app_id;
		public int id;
		public String image;
		public String link;
		public String title;
		public int type;
	}
}
