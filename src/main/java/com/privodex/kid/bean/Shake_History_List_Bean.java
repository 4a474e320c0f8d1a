/*
 * Wraps a list of History entries, returned as stored and null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Shake_History_List_Bean {

	private List<History> history;

	public List<History> getHistory() {
		return history;
	}

	public void setHistory(List<History> history) {
		this.history = history;
	}

}
