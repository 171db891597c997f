package com.belvovex.app.entity;

/**
 * A recipe filter tag (ingredient type or food type); enabled marks it as selected in the filter.
 */
public class Tag {

	private String code;
	private String name;
	private boolean enabled;

	/**
	 * Leaves code and name null and enabled false until they are set.
	 */
	public Tag() {
	}

	/**
	 * A new tag starts not enabled; it is selected later through setEnabled.
	 */
	public Tag(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
