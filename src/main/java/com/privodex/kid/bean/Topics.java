/*
 * Holds one topic entry with id, photo and title as unconverted Strings. It is the element type of
 * Topic_List_Bean.
 */
package com.privodex.kid.bean;

public class Topics {

	private String topic_id;

	private String photo;

	private String title;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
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
