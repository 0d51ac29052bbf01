/*
 * Wraps a list of news items, each with an app id, an id and a title.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class NewsTotal {

	public List<NewsItem> data;
	
	public static class NewsItem{
		public int app_id;
		public int id;
		public String title;
	}
	
}
