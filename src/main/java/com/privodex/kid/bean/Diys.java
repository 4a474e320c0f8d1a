/*
 * Holds one diy entry's id, photo, month-day and title as strings.
 */
package com.privodex.kid.bean;

public class Diys {
	
	private String diy_id;

	private String photo;

	private String month_day;

	private String title;

	public String getDiy_id()
	{
		return diy_id;
	}

	public void setDiy_id(String diy_id)
	{
		this.diy_id = diy_id;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		// Prefixes a fixed diy-asset path, so getPhoto returns a loadable URL rather than the name
		// passed in.
		this.photo = "http://www.sample-site.example/app/diy_assets/" + photo;
	}

	public String getMonth_day()
	{
		return month_day;
	}

	public void setMonth_day(String month_day)
	{
		this.month_day = month_day;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
