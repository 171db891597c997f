/*
 * Seller record with contact details. Its natural order puts a higher status first, then sorts by
 * name without regard to case.
 */
package com.belvovex.app.entity;

/**
 * A seller (EIE) offered to the user; status 1 marks a featured seller, listed first.
 */
public class EieInfo implements Comparable<EieInfo> {

	private long code;
	private String name;
	private String location;
	private int status;
	private String email;
	private String phone;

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public int compareTo(EieInfo another) {
		if (status != another.status) {
			// Subtracting in reverse gives descending status: this status 1 against another's 0
			// yields -1, so the status-1 seller sorts first.
			return another.status - status;
		}
		// Ties on status fall back to case-insensitive name order; both names must be non-null for
		// this call.
		return name.compareToIgnoreCase(another.name);
	}
}
