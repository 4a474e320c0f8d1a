/*
 * Holds one favorited item: the same article fields as Articles plus topic_id, but without liked.
 * All values are kept as Strings and the comments list is returned as stored, so the reader must
 * handle a null list and parse photo_height before any numeric use.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Favorite {

	/**
	 * Sits alongside article_id. The class enforces no rule on which of the two is filled, so the
	 * reader has to check both.
	 */
	private String topic_id;

	private String title;

	private String article_id;

	private String photo;

	private String photo_height;

	private String content;

	private String like;

	private String comment;

	private List<Comments> comments;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto_height() {
		return photo_height;
	}

	public void setPhoto_height(String photo_height) {
		this.photo_height = photo_height;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

}
