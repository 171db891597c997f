/*
 * Notice with a name, a link and a product code; each can only be set, since no getters are
 * declared.
 */
package com.belvovex.app.entity;

public class Notice {

	private String name;
	private String link;
	private String product_code;

	public void setName(String name) {
		this.name = name;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}
}
