/*
 * One page of article comments; the comment screen reads the first bean's list.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Article_Comment_List_Bean {

	private List<Comment> comment;

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

}
