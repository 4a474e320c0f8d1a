/*
 * Wraps the fans list; getFans returns the stored list, null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Fans_List_Bean {

	private List<Fans> fans;

	public List<Fans> getFans() {
		return fans;
	}

	public void setFans(List<Fans> fans) {
		this.fans = fans;
	}

}
