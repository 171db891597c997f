/*
 * Holds a product type's numeric code and name, read and written through plain accessors.
 */
package com.belvovex.app.entity;

public class ProductType {

	private long code;
	private String name;

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
