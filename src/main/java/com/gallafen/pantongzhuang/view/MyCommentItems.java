/*
 * Wraps a list of CommentItemView entries under comment.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class MyCommentItems {

	public List<CommentItemView> comment;
	
}
