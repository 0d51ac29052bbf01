/*
 * Nests a BrandInfo under data that holds ad entries and news entries. Each entry is a plain class
 * of public fields with no logic.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class BrandData {

	public BrandInfo data;

	public static class BrandInfo{
		public List<BrandADData> ad;
		public List<BrandNewsInfo> news;
	}

	public static class BrandNewsInfo{
		public int clicks;
		public int comment_number;
		public int id;
		public String image;
		public String intro;
		public String link;
		public int sort_id;
		public String title;
	}

	public static class BrandADData{
		public int app_id;
		public int id;
		public String image;
		public String link;
		public String title;
		public int type;
	}
}
