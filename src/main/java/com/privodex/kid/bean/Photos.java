/*
 * Holds a single photo; its setter prefixes a fixed diy-asset path to form an absolute URL.
 */
package com.privodex.kid.bean;

public class Photos {
	private String photo;

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = "http://www.sample-site.example/app/diy_assets/"+photo;
	}

	
}
