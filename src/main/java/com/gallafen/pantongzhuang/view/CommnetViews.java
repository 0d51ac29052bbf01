/*
 * Wraps a list of Comment records, each carrying ids, author and reply-user fields, text, status
 * and counters.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class CommnetViews {
	
	public List<Comment> new_comment;
	
	public static class Comment{
		public int id;
		public int new_id;
		public String nickName;
		public int user_id;
		public int parent_id;
		public String time;
		public String details;
		public String icon;
		public String reply_nickName;
		public int reply_userId;
		public String reply_icon;
		public int comment_number;
		public int status;
		public int clicks;
	}
	
}
