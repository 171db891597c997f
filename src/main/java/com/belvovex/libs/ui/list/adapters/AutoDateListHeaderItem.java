/*
 * Header entry holding a date and label for AutoDateListAdapter; the constructor replaces the
 * default current-time date.
 */
package com.belvovex.libs.ui.list.adapters;

public class AutoDateListHeaderItem implements AutoDateListHeaderItemInterface {
	private double date = System.currentTimeMillis();
	private String header = null;
	
	public AutoDateListHeaderItem(double d, String h) {
		date=d;
		header=h;
	}

	@Override
	public double getDate() {
		return date;
	}

	@Override
	public String getHeader() {
		return header;
	}

}
