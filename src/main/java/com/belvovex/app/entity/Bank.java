/*
 * Bank with an id, a display name and an image reference, all set at construction; only the id and
 * name have getters.
 */
package com.belvovex.app.entity;

public class Bank {

	private String id;
	private String name;
	private String image;

	public Bank(String id, String name, String image) {
		this.id = id;
		this.name = name;
		this.image = image;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
