/*
 * Holds one comment entry: its counts, the news item it belongs to, its replies as
 * CommnetViews.Comment, and author and reply-user fields.
 */
package com.gallafen.pantongzhuang.view;

import java.util.ArrayList;
import java.util.List;

public class CommentItemView {

	public int this_comment_number;
	public int this_clicks;

	public InformationData.InfomationNesInfo news;
	
	public List<CommnetViews.Comment> new_comment;

	public CommentItemView() {
		super();
		// Starting with an empty list means new_comment is never null on a fresh instance.
		new_comment = new ArrayList<CommnetViews.Comment>();
	}
	
	public int user_id;
	public String nick_name;
	public int reply_userId;
	public String time;
	public String details;
	public String icon;
	public String reply_nickName;
	public String reply_icon;
}
