package com.belvovex.libs.ui.list.adapters;

/**
 * A double holds whole milliseconds exactly up to 2^53, far past current epoch times.
 */
public interface AutoDateListHeaderItemInterface {
	// Date of the row in milliseconds since the epoch
	public double getDate();
	public String getHeader();
}
