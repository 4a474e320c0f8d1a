/*
 * Plain holder for one embedded comment, used inside the comments lists of Articles, Favorite and
 * Diy_Detail_Bean. The author fields and time are kept as unconverted Strings.
 */
package com.privodex.kid.bean;

/**
 * One comment embedded in a list or detail reply. The text comes under two keys: content (detail
 * adapters) and comment (list previews).
 */
public class Comments {

	private String member_id;

	private String nickname;

	private String photo;

	private String content;

	/**
	 * Read this field for list previews and content for detail views. The class never copies one
	 * into the other, so whichever was not filled stays null.
	 */
	private String comment;

	private String time;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
