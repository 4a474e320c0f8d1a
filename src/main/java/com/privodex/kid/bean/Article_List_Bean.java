/*
 * Wraps one list of Articles, held by reference through its getter and setter.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Article_List_Bean {

	private List<Articles> articles;

	public List<Articles> getArticles() {
		return articles;
	}

	public void setArticles(List<Articles> articles) {
		this.articles = articles;
	}

}
