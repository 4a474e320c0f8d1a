/*
 * Holds one product entry with id, photo and title as unconverted Strings. It is the element type
 * of Product_List_Bean.
 */
package com.privodex.kid.bean;

public class Products {

	private String product_id;

	private String photo;

	private String title;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
