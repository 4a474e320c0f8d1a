/*
 * Wraps a list of Topics entries, returned as stored and null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Topic_List_Bean {

	private List<Topics> topics;

	public List<Topics> getTopics() {
		return topics;
	}

	public void setTopics(List<Topics> topics) {
		this.topics = topics;
	}

}
