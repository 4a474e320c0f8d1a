/*
 * Wraps a list of Tags items, returned as stored, null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Search_Tags_List_Bean {

	private List<Tags> tags;

	public List<Tags> getTags() {
		return tags;
	}

	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}

}
