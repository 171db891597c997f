package com.belvovex.libs.ui.charts;

/**
 * One slice of a ChartPieView: its value, drawn as its share of the total.
 */
public class ChartItem {
	private float value;

	/**
	 * Stored as given: zero or negative values are not checked.
	 */
	public ChartItem(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
