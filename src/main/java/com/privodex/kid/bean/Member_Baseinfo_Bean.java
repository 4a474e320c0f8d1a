/*
 * Wraps the profile list in one baseinfo property; its Baseinfo elements already expand their
 * image URLs.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Member_Baseinfo_Bean {

	private List<Baseinfo> baseinfo;

	public List<Baseinfo> getBaseinfo()
	{
		return baseinfo;
	}

	public void setBaseinfo(List<Baseinfo> baseinfo)
	{
		this.baseinfo = baseinfo;
	}

}
