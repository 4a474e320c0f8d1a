/*
 * Wraps the pages list of a topic reply, null until setPages runs.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Topic_Detail_Bean {

	private List<Pages> pages;

	public List<Pages> getPages() {
		return pages;
	}

	public void setPages(List<Pages> pages) {
		this.pages = pages;
	}

}
