/*
 * Holds a quotation payload: one data object carrying a list of news items and a list of ad
 * entries, each a plain public-field class.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class QuotationData {
	
	public static class QuotationDataInfo
	{
		public List<QuotationNewsInfo> news;    //要闻推荐
		public List<QuotationADData> ad;     // 广告
	}
	
	public static class QuotationADData
	{
		public int id;
		public int app_id;
		public int type;
		public String title;
		public String link;
		public String image;
	}
	
	
	public static class QuotationNewsInfo
	{
		public String title;
		public int id;
		public String intro;
		public int clicks;   // 点击数量
		public int comment_number;
		public String image;
		public String link;
		public int sort_id;
	}

	/**
	 * Null until assigned, like every object field here, so callers must check it before reaching
	 * the lists.
	 */
	public QuotationDataInfo data;

}
