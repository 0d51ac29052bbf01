/*
 * Wraps the user's collection entries, each with ids, title, image, port, time and counts.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class MyCollectionView {
	public List<MyCollectionItem> my_collection;
	
	public static class MyCollectionItem{
		public int id;
		public String collection_title;
		public String port;
		public String user_id;
		public int menu_id;
		public int app_id;
		public int collection_id;
		public int comment_number;
		public int clicks;
		public String collection_image;
		public String time;
	}
}
