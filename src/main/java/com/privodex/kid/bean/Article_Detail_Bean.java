/*
 * Article detail as the server sends it: text fields plus lists of materials, steps and comments;
 * InspirationInfoActivity binds the first bean of the reply.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Article_Detail_Bean {

	private String photo;

	private String title;

	private String content;

	/**
	 * Like count as decimal text; InspirationInfoActivity shows it and later parses it with
	 * Integer.valueOf, so it has to be numeric.
	 */
	private String like;

	/**
	 * "1" when the current member has liked the article; any other value, null included, draws the
	 * empty heart.
	 */
	private String liked;

	private List<Stuff> stuff;

	private List<Progress> progress;

	private List<Comments> comments;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public List<Stuff> getStuff() {
		return stuff;
	}

	public void setStuff(List<Stuff> stuff) {
		this.stuff = stuff;
	}

	public List<Progress> getProgress() {
		return progress;
	}

	public void setProgress(List<Progress> progress) {
		this.progress = progress;
	}

	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

}
