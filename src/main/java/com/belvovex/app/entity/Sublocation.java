/*
 * One level of a location hierarchy, linked upward by upperLevelCode and to a country by
 * countryCode, that prints and compares as its description text.
 */
package com.belvovex.app.entity;

public class Sublocation implements Location{

	private Long code;
	private int level;
	private Long upperLevelCode;
	private String description;
	private Long countryCode;
	
	public Long getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(Long countryCode) {
		this.countryCode = countryCode;
	}

	public Long getUpperLevelCode() {
		return upperLevelCode;
	}

	public void setUpperLevelCode(Long upperLevelCode) {
		this.upperLevelCode = upperLevelCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public Long getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	@Override
	public boolean equals(Object arg0) {
		final Object description = (arg0 instanceof Sublocation) ? ((Sublocation) arg0).description : arg0;
		
		return this.description.equals(description);
	}
}
