/*
 * Holds a single title String, set and returned unchanged.
 */
package com.privodex.kid.bean;

public class Tags {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
