package com.belvovex.app.entity;

import java.util.ArrayList;

/**
 * A country of the location database. Its level names (e.g. "Provincia,Localidad")
 * come as one comma separated string.
 */
public class Country {

	private long code;
	private String name;
	private ArrayList<String> descriptions = new ArrayList<String>();
	private int levels;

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

	public ArrayList<String> getDescriptions() {
		return descriptions;
	}

	/**
	 * Each level is trimmed; an empty string gives one empty level, and null throws.
	 */
	public void setDescriptions(String descriptions) {
		this.descriptions = new ArrayList<String>();
		for (String level : descriptions.split(",")) {
			this.descriptions.add(level.trim());
		}
	}

	public void setLevels(int levels) {
		this.levels = levels;
	}

	@Override
	public String toString() {
		// Spinner adapters show toString, so the list shows the name.
		return name;
	}

	/**
	 * Compares the display name with a String (the spinner selection) or with another Country.
	 */
	@Override
	public boolean equals(Object arg0) {
		// A String argument is compared with the name directly, so a spinner's selected text
		// equals its Country.
		final Object other = (arg0 instanceof Country) ? ((Country) arg0).name : arg0;

		// A Country with a null name equals nothing, not even itself.
		return this.name != null && this.name.equals(other);
	}
}
