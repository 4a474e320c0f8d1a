/*
 * Same shape as Category_List_Bean, a single list of Category items, but kept as its own type.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Category_Sublist_Bean {

	private List<Category> category;

	public List<Category> getCategory() {
		return category;
	}

	public void setCategory(List<Category> category) {
		this.category = category;
	}

}
