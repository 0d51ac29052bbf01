/*
 * Detail record of an information item: its text, image list, add and update times, counts, author
 * name and region.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class InforMationDeatail {
	public int id;
	public String intro;
	public String type;
	public String title;
	public String details;
	public List<String> image;
	public String add_time;
	public String update_time;
	public int clicks;
	public int sort_id;
	public String real_name;
	public String region;
	public int comment_number;
	
}
