/*
 * Holds one category entry with its id, title and icon as unconverted Strings; it is the element
 * type of both category list beans.
 */
package com.privodex.kid.bean;

public class Category {

	private String category_id;

	private String title;

	private String icon;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
