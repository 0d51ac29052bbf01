/*
 * Displays the photo board layout and offers getData, which builds a fixed list of five sample
 * posts, each a map from field keys such as id, icon, desc and comment to the values shown for
 * that post.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSPhotoActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_photo);
		
		
	}

	/**
	 * Builds each entry the same way, with icon as a drawable resource id and the count fields
	 * number and comment as strings, not ints; every call returns a new list of new maps, so
	 * callers may change it freely.
	 */
	public List<Map<String, Object>> getData()
	{
		List<Map<String, Object>>	bbssContentItems = new ArrayList<Map<String, Object>>();
		Map<String, Object>	bbsContentItem = new HashMap<String, Object>();
		bbsContentItem.put("id", 1001);
		bbsContentItem.put("icon", R.drawable.bbs_photo_img02);
		bbsContentItem.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
		bbsContentItem.put("name", "成龙");
		bbsContentItem.put("data", "20分钟前");
		bbsContentItem.put("number", "137");
		bbsContentItem.put("comment", "25");
		Map<String, Object>	bbsContentItem2 = new HashMap<String, Object>();
		bbsContentItem2.put("id", 1002);
		bbsContentItem2.put("icon", R.drawable.bbs_photo_img01);
		bbsContentItem2.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
		bbsContentItem2.put("name", "成龙");
		bbsContentItem2.put("data", "20分钟前");
		bbsContentItem2.put("number", "137");
		bbsContentItem2.put("comment", "25");
		Map<String, Object>	bbsContentItem3 = new HashMap<String, Object>();
		bbsContentItem3.put("id", 1003);
		bbsContentItem3.put("icon", R.drawable.bbs_photo_img03);
		bbsContentItem3.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
		bbsContentItem3.put("name", "成龙");
		bbsContentItem3.put("data", "20分钟前");
		bbsContentItem3.put("number", "137");
		bbsContentItem3.put("comment", "25");
		Map<String, Object>	bbsContentItem4 = new HashMap<String, Object>();
		bbsContentItem4.put("id", 1004);
		bbsContentItem4.put("icon", R.drawable.bbs_photo_img04);
		bbsContentItem4.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
		bbsContentItem4.put("name", "成龙");
		bbsContentItem4.put("data", "20分钟前");
		bbsContentItem4.put("number", "137");
		bbsContentItem4.put("comment", "25");
		Map<String, Object>	bbsContentItem5 = new HashMap<String, Object>();
		bbsContentItem5.put("id", 1005);
		// The fifth entry reuses the fourth entry's drawable, so two rows show the same picture.
		bbsContentItem5.put("icon", R.drawable.bbs_photo_img04);
		bbsContentItem5.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
		bbsContentItem5.put("name", "成龙");
		bbsContentItem5.put("data", "20分钟前");
		bbsContentItem5.put("number", "137");
		bbsContentItem5.put("comment", "25");
		
		// Entries are added in reverse, so index 0 holds id 1005 and index 4 holds id 1001.
		bbssContentItems.add(bbsContentItem5);
		bbssContentItems.add(bbsContentItem4);
		bbssContentItems.add(bbsContentItem3);
		bbssContentItems.add(bbsContentItem2);
		bbssContentItems.add(bbsContentItem);
		
		return bbssContentItems;
	}

}
