/*
 * Holds one DIY entry's detail: the poster's nickname and member_photo, a title, a comment String,
 * and two lists, one of Photos items and one of embedded Comments.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Diy_Detail_Bean {

	private String nickname;

	private String member_photo;

	private String title;

	/**
	 * This is a String and is separate from the comments list below; nothing in the class ties its
	 * value to the size of that list.
	 */
	private String comment;

	private List<Photos> photos;

	private List<Comments> comments;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMember_photo() {
		return member_photo;
	}

	public void setMember_photo(String member_photo) {
		this.member_photo = member_photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Photos> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}

	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

}
