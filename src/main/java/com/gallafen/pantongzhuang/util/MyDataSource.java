/*
 * Builds fixed sample data for lists. Each method creates new HashMaps keyed by strings, adds them
 * to a fresh ArrayList in a set order and returns it. Entries mix types, with Integer ids and
 * drawable resource ids beside String texts, so readers cast by key. Nothing is cached, so each
 * call returns new objects that a caller may change freely.
 */
package com.gallafen.pantongzhuang.util;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDataSource
{
	/**
	 * Four posts that differ only in "id"; the list order is 1002, 1001, 1003, 1004 because map2
	 * is added first.
	 */
	public static List<Map<String, Object>> getData() {  
    	 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>(); 
    	 
    	 Map<String, Object> map1 = new HashMap<String, Object>();
         // The int is autoboxed to Integer, so a reader casts it back to Integer, not Long.
         map1.put("id", 1001);  
         // Resource ids are stored as int values, which SimpleAdapter can bind to an ImageView.
         map1.put("user_head", R.drawable.home_l_img);  
         map1.put("user_name", "机智的派大星");  
         map1.put("content", "转发条新闻给大家看看");
         map1.put("icon", R.drawable.nwes_img);
         map1.put("title", "南北车市值之和超越播音公司");
         map1.put("text", "经历连续3天的涨停板后，市值已接近1400亿美元大关。");
         map1.put("date", "3小时前");
         // Counts are stored as strings, so they go straight into a TextView but need parsing
         // before any arithmetic.
         map1.put("total", "1100");
         map1.put("comment", "68");
      
        
         
         Map<String, Object> map2 = new HashMap<String, Object>();
         map2.put("id", 1002);  
         map2.put("user_head", R.drawable.home_l_img);  
         map2.put("user_name", "机智的派大星");  
         map2.put("content", "转发条新闻给大家看看");
         map2.put("icon", R.drawable.nwes_img);
         map2.put("title", "南北车市值之和超越播音公司");
         map2.put("text", "经历连续3天的涨停板后，市值已接近1400亿美元大关。");
         map2.put("date", "3小时前");
         map2.put("total", "1100");
         map2.put("comment", "68");
         
         Map<String, Object> map3 = new HashMap<String, Object>();
         map3.put("id", 1003);  
         map3.put("user_head", R.drawable.home_l_img);  
         map3.put("user_name", "机智的派大星");  
         map3.put("content", "转发条新闻给大家看看");
         map3.put("icon", R.drawable.nwes_img);
         map3.put("title", "南北车市值之和超越播音公司");
         map3.put("text", "经历连续3天的涨停板后，市值已接近1400亿美元大关。");
         map3.put("date", "3小时前");
         map3.put("total", "1100");
         map3.put("comment", "68");
         
         Map<String, Object> map4 = new HashMap<String, Object>();
         map4.put("id", 1004);  
         map4.put("user_head", R.drawable.home_l_img);  
         map4.put("user_name", "机智的派大星");  
         map4.put("content", "转发条新闻给大家看看");
         map4.put("icon", R.drawable.nwes_img);
         map4.put("title", "南北车市值之和超越播音公司");
         map4.put("text", "经历连续3天的涨停板后，市值已接近1400亿美元大关。");
         map4.put("date", "3小时前");
         map4.put("total", "1100");
         map4.put("comment", "68");
         
         // ArrayList keeps insertion order, so these add calls alone fix the order callers get.
         list.add(map2);
         list.add(map1);
         list.add(map3);
         
         list.add(map4);
        
        

        return list;  
    } 
	
    /**
     * Five photo entries with ids 1001 to 1005, returned highest id first because the maps are
     * added from map5 down to map1.
     */
    public static List<Map<String, Object>> getPhoto() {  
    	 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>(); 
    	 
    	 Map<String, Object> map1 = new HashMap<String, Object>();
         map1.put("id", 1001);  
         // Each map has its own drawable except map5, which reuses the image of map4.
         map1.put("icon", R.drawable.bbs_photo_img02);
         map1.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map1.put("name", "成龙");
         // "data" holds a relative time text, not a date object.
         map1.put("data", "20分钟前");
         
         Map<String, Object> map2 = new HashMap<String, Object>();
         map2.put("id", 1002);  
         map2.put("icon", R.drawable.bbs_photo_img01);
         map2.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map2.put("name", "成龙");
         map2.put("data", "20分钟前");
         
         Map<String, Object> map3 = new HashMap<String, Object>();
         map3.put("id", 1003);  
         map3.put("icon", R.drawable.bbs_photo_img03);
         map3.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map3.put("name", "成龙");
         map3.put("data", "20分钟前");
         
         Map<String, Object> map4 = new HashMap<String, Object>();
         map4.put("id", 1004);  
         map4.put("icon", R.drawable.bbs_photo_img04);
         map4.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
         
         map4.put("name", "成龙");
         map4.put("data", "20分钟前");
         
         Map<String, Object> map5 = new HashMap<String, Object>();
         map5.put("id", 1005);  
         map5.put("icon", R.drawable.bbs_photo_img04);
         map5.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map5.put("name", "成龙");
         map5.put("data", "20分钟前");
       
         list.add(map5);
         list.add(map4);
         list.add(map3);
         list.add(map2);
         list.add(map1);
        

        return list;  
    } 
    
/**
 * Five shop entries sharing the same icon, "desc" and "price", returned in the order 1005 down to
 * 1001.
 */
public static List<Map<String, Object>> getShop() {  
    	 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>(); 
    	 
    	 Map<String, Object> map1 = new HashMap<String, Object>();
         map1.put("id", 1001);  
         map1.put("icon", R.drawable.bbs_photo_img_big2);
         map1.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         // "price" is a String, so sorting or summing needs parsing first.
         map1.put("price", "100"); 
         // Only map1 holds this text under "xiaoliang"; maps 2 to 5 share another text.
         map1.put("xiaoliang", "销量233");
         
         Map<String, Object> map2 = new HashMap<String, Object>();
         map2.put("id", 1002);  
         map2.put("icon", R.drawable.bbs_photo_img_big2);
         map2.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map2.put("price", "100"); 
         map2.put("xiaoliang", "20分钟前");
         
         Map<String, Object> map3 = new HashMap<String, Object>();
         map3.put("id", 1003);  
         map3.put("icon", R.drawable.bbs_photo_img_big2);
         map3.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map3.put("price", "100"); 
         map3.put("xiaoliang", "20分钟前");
         
         Map<String, Object> map4 = new HashMap<String, Object>();
         map4.put("id", 1004);  
         map4.put("icon", R.drawable.bbs_photo_img_big2);
         map4.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
    
         map4.put("price", "100");
         map4.put("xiaoliang", "20分钟前");
         
         Map<String, Object> map5 = new HashMap<String, Object>();
         map5.put("id", 1005);  
         map5.put("icon", R.drawable.bbs_photo_img_big2);
         map5.put("desc", "紫藤烂漫的开花季节，便有浪漫的梦幻香气开始蔓延...");
        
         map5.put("price", "100"); 
         map5.put("xiaoliang", "20分钟前");
       
         // Reverse insertion puts map1 at the last index, so its different "xiaoliang" text is in
         // the final entry.
         list.add(map5);
         list.add(map4);
         list.add(map3);
         list.add(map2);
         list.add(map1);
        

        return list;  
    } 
}
