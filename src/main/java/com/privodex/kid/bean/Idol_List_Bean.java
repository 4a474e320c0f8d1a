/*
 * Wraps the idols list, returned as stored and null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Idol_List_Bean {

	private List<Idols> idols;

	public List<Idols> getIdols() {
		return idols;
	}

	public void setIdols(List<Idols> idols) {
		this.idols = idols;
	}

}
