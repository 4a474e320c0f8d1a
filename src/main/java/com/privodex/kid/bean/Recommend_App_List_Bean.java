/*
 * Wraps a list of Apps items from a reply, returned as stored.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Recommend_App_List_Bean {

	private List<Apps> apps;

	public List<Apps> getApps() {
		return apps;
	}

	public void setApps(List<Apps> apps) {
		this.apps = apps;
	}

}
