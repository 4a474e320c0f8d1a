/*
 * Plain holder for one comment row. The two id fields tell which kind of comment it is, and the
 * author's member id, nickname and photo travel with the text and time, all as unconverted
 * Strings.
 */
package com.privodex.kid.bean;

/**
 * One row of article_comment_list or diy_comment_list; article_comment_id is "" for a DIY comment.
 */
public class Comment {

	private String article_comment_id;

	/**
	 * Marks a DIY comment. Its partner article_comment_id is the empty string rather than null for
	 * such rows, so test it with isEmpty or equals, not with a null check.
	 */
	private String diy_comment_id;

	private String member_id;

	private String nickname;

	private String photo;

	private String content;

	/**
	 * Kept as the raw String; no date parsing or formatting happens here.
	 */
	private String time;

	public String getArticle_comment_id() {
		return article_comment_id;
	}

	public void setArticle_comment_id(String article_comment_id) {
		this.article_comment_id = article_comment_id;
	}

	public String getDiy_comment_id() {
		return diy_comment_id;
	}

	public void setDiy_comment_id(String diy_comment_id) {
		this.diy_comment_id = diy_comment_id;
	}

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
