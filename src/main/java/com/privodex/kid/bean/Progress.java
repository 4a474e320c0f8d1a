/*
 * Holds one item's photo URL, photo height and text; the photo setter prefixes a fixed idea-asset
 * path, while the height stays an unparsed string.
 */
package com.privodex.kid.bean;

public class Progress {

	private String photo;

	private String photo_height;

	private String content;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = "http://www.sample-site.example/app/idea_assets/" + photo;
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


}
