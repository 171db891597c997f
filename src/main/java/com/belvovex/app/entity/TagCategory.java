/*
 * Holds a tag category's integer code and name, which can only be set.
 */
package com.belvovex.app.entity;

public class TagCategory {

	private int code;
	private String name;

	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
