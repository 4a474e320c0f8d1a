/*
 * Pairs an article id with a photo URL built from the name passed in.
 */
package com.privodex.kid.bean;

public class Shake_Bean {

	private String article_id;

	private String photo;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photos) {
		// Cuts the name at the first ".jpg" regex match and appends _android.png, so "a.jpg"
		// becomes a_android.png under the idea-asset path.
		String aa[] = photos.split(".jpg");
		this.photo = "http://www.sample-site.example/app/idea_assets/" + aa[0]
				+ "_android.png";
	}

}
