/*
 * Describes one menu tab: its title and two int image values, one for the normal state and one for
 * the focused state.
 */
package com.privodex.kid.bean;

import java.io.Serializable;

/**
 * 菜单实体类
 * 
 */
public class TabInfo implements Serializable {

	/**
	 * A fixed version id, so serialized tabs stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private int norImage;
	private int foucsImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNorImage() {
		return norImage;
	}

	public void setNorImage(int norImage) {
		this.norImage = norImage;
	}

	public int getFoucsImage() {
		return foucsImage;
	}

	public void setFoucsImage(int foucsImage) {
		this.foucsImage = foucsImage;
	}

}
