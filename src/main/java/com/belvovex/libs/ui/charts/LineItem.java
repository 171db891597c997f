package com.belvovex.libs.ui.charts;

/**
 * One point of a LineChartView: its value on the y axis and its label under the x axis
 * ("" for a point without label or marker).
 */
public class LineItem {
	private String label;
	private float yValue;

	/**
	 * Both are stored as given, and a null label is not turned into "".
	 */
	public LineItem(String label, float yValue) {
		this.label = label;
		this.yValue = yValue;
	}

	public String getLabel() {
		return label;
	}

	public float getYValue() {
		return yValue;
	}
}
