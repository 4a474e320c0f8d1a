/*
 * Wraps the products list of a reply, returned as stored and null until set.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Product_List_Bean {

	private List<Products> products;

	public List<Products> getProducts() {
		return products;
	}

	public void setProducts(List<Products> products) {
		this.products = products;
	}

}
