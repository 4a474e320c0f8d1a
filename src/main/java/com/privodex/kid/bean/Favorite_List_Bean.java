/*
 * Wraps the favorite list of a reply, returned as stored and null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Favorite_List_Bean {

	private List<Favorite> favorite;

	public List<Favorite> getFavorite() {
		return favorite;
	}

	public void setFavorite(List<Favorite> favorite) {
		this.favorite = favorite;
	}

}
