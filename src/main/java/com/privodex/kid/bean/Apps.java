/*
 * Holds one app's photo, name and intro as plain strings, set and read without checks or
 * conversion.
 */
package com.privodex.kid.bean;

public class Apps {

	private String photo;

	private String appname;

	private String intro;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
