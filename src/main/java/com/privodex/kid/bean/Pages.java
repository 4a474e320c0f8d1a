/*
 * Holds one topic page's id, photo URL and content, and is Serializable so pages can be passed as
 * serialized objects.
 */
package com.privodex.kid.bean;

import java.io.Serializable;

public class Pages implements Serializable {

	private String topic_page_id;

	private String photo;

	private String content;

	public String getTopic_page_id() {
		return topic_page_id;
	}

	public void setTopic_page_id(String topic_page_id) {
		this.topic_page_id = topic_page_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photos) {
		// split takes a regex, so the dot matches any character; "cover.jpg" gives "cover", and
		// the stored URL ends in cover_ip4.jpg.
		String aa[] = photos.split(".jpg");
		this.photo = "http://www.sample-site.example/app/topic_assets/" + aa[0]
				+ "_ip4.jpg";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
