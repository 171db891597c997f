/*
 * Draws a line chart with white axes. setData supplies the points and the line color, setAxisData
 * sets the Y range and grid step, and onDraw turns values into pixels through getXPosition and
 * getYPosition. Points are spaced evenly along X, and each one gets a tick on the X axis. A
 * labeled point also gets its label, a circle and a dashed drop line. Both setters must run before
 * the first draw.
 */
package com.belvovex.libs.ui.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.DisplayUtils;
import com.belvovex.libs.utils.FontUtils;

import java.util.List;

@SuppressLint("DrawAllocation")
public class LineChartView extends View {

	private Paint chartLine;
	private Paint axisLine;
	private Paint textPaint;
	private Paint yTextPaint;
	private float VERTICAL_PADDING;
	private float LEFT_PADDING;
	private float MARKER_HALF_HEIGHT;
	public List<LineItem> array;
	private double maxY;
	private double minY;
	private double interval;
	private Paint dashedLine;
	private float height;
	private float width;
	private Context context;

	public LineChartView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initializeVariables(context);
	}

	public LineChartView(Context context) {
		super(context);
		this.context = context;
		initializeVariables(context);
	}

	private void initializeVariables(Context context) {
		chartLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		chartLine.setStyle(Paint.Style.STROKE);
		chartLine.setStrokeWidth(DisplayUtils.getDPIfromPX(context, 2));
		axisLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisLine.setColor(Color.WHITE);
		axisLine.setStyle(Paint.Style.FILL_AND_STROKE);
		axisLine.setStrokeWidth(1);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(FontUtils.getDefaultFont(context));
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.font_size_xxsmall));
		yTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yTextPaint.setColor(Color.WHITE);
		yTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		yTextPaint.setTextAlign(Paint.Align.RIGHT);
		yTextPaint.setTypeface(FontUtils.getDefaultFont(context));
		yTextPaint.setTextSize(context.getResources().getDimension(R.dimen.font_size_xxsmall));
		VERTICAL_PADDING = DisplayUtils.getDPIfromPX(context, 20);
		LEFT_PADDING = DisplayUtils.getDPIfromPX(context, 30);
		MARKER_HALF_HEIGHT = DisplayUtils.getDPIfromPX(context, 4);
		dashedLine  = new Paint();
		dashedLine.setARGB(127, 255, 255, 255);
		dashedLine.setStyle(Paint.Style.STROKE);
		dashedLine.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas size is kept in fields because getYPosition reads height.
		height = canvas.getHeight();
		width = canvas.getWidth();
		// draw axis
		canvas.drawLine(LEFT_PADDING, VERTICAL_PADDING / 2, LEFT_PADDING, height, axisLine);
		float yPositionCero = height - VERTICAL_PADDING;
		canvas.drawLine(0, yPositionCero, width, yPositionCero, axisLine);
		// draw chart line
		float xInterval = (canvas.getWidth() - LEFT_PADDING) / (array.size() + 1);
		int indexPos = 0;
		while (indexPos < array.size()) {
			LineItem item = array.get(indexPos);
			float index = indexPos;
			float xX1 = getXPosition(xInterval, index);
			float xY1 = getYPosition(item.getYValue());
			String xName1 = item.getLabel();
			indexPos++;
			if (indexPos < array.size()) {
				LineItem nextItem = array.get(indexPos);
				String xName2 = nextItem.getLabel();
				float delta = nextItem.getYValue() - item.getYValue();
				float xOldY1 = item.getYValue() - delta;
				float xNewX2 = getXPosition(xInterval, indexPos);
				float xNewY2 = getYPosition(nextItem.getYValue());
				float xNewX1;
				float xNewY1;
				// Labeled points leave a gap in the line around their circle
				if (xName1.equals("") == false) {
					// Starting 20% along the segment keeps the line out of the labeled point's
					// circle: for values 10 and 20, xOldY1 is 0, so the start value is 0 + 10 *
					// 1.2 = 12.
					xNewX1 = getXPosition(xInterval, index + 0.2f);
					xNewY1 = getYPosition(xOldY1 + delta * 1.2f);
				} else {
					xNewX1 = xX1;
					xNewY1 = xY1;
				}
				if (xName2.equals("") == false) {
					// Likewise, stopping at 80% (value 18 in that example) leaves a gap before a
					// labeled next point.
					xNewX2 = getXPosition(xInterval, index + 0.8f);
					xNewY2 = getYPosition(xOldY1 + delta * 1.8f);
				}
				canvas.drawLine(xNewX1, xNewY1, xNewX2, xNewY2, chartLine);
			}
			canvas.drawLine(xX1, yPositionCero - MARKER_HALF_HEIGHT, xX1, yPositionCero + MARKER_HALF_HEIGHT, axisLine);
			if (xName1.equals("") == false) {
				canvas.drawText(xName1, xX1, yPositionCero +  MARKER_HALF_HEIGHT * 4, textPaint);
				canvas.drawCircle(xX1, xY1, DisplayUtils.getDPIfromPX(context, 3), chartLine);
				Path path = new Path();
				path.moveTo(xX1, yPositionCero);
				path.lineTo(xX1, xY1);
				canvas.drawPath(path, dashedLine);
			}
		}
		// draw numbers and lines on y
		int quantity = (int) ((maxY - minY) / interval);
		for (int pos = 1; pos <= quantity; pos++) {
			float value = (float) (minY + interval * pos);
			float y1 = getYPosition(value);
			Path path = new Path();
			path.moveTo(LEFT_PADDING - MARKER_HALF_HEIGHT, y1);
			path.lineTo(width, y1);
			canvas.drawPath(path, dashedLine);
			canvas.drawText(String.valueOf((int)value), LEFT_PADDING - MARKER_HALF_HEIGHT, y1 + MARKER_HALF_HEIGHT, yTextPaint);
		}
	}

	private float getXPosition(float xInterval, float index) {
		return LEFT_PADDING + xInterval * (index + 1);
	}

	private float getYPosition(float yValue) {
		// Linear map: minY lands on the X axis at height - VERTICAL_PADDING and maxY at
		// VERTICAL_PADDING.
		float percent = (float) ((yValue - minY) / (maxY-minY));
		float chartHeight = height - VERTICAL_PADDING * 2;
		return chartHeight - percent * chartHeight + VERTICAL_PADDING;
	}

	public void setData(List<LineItem> array, String xColor) {
		this.array = array;
		// An empty string falls back to white; any other text goes to Color.parseColor, which
		// throws on a string it cannot parse.
		if (xColor.equals("")) {
			chartLine.setColor(Color.WHITE);
		} else {
			chartLine.setColor(Color.parseColor(xColor));
		}
	}

	public void setAxisData(double xMinY, double xMaxY, double xInterval) {
		if (xInterval > 0) {
			interval = xInterval;
		} else {
			// A step that isn't positive falls back to the whole range, which gives a single grid
			// line at the top value.
			interval = xMaxY - xMinY;
		}
		minY = xMinY;
		// Raising maxY by a tenth of the step keeps the top grid line below the chart's top edge:
		// max 100 with step 20 gives maxY 102.
		maxY = xMaxY + interval / 10;
	}
}
