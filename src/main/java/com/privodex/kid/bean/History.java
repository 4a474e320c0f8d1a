/*
 * Holds one history entry with article id, photo and title as Strings. It is the element type of
 * the list in Shake_History_List_Bean.
 */
package com.privodex.kid.bean;

public class History {

	private String article_id;

	private String photo;

	private String title;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
