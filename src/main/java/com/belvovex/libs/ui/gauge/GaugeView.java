/*
 * Draws a horizontal bar split into three colored bands, with a white marker at the current value,
 * scaled so that max spans the full bar width. setGeometry supplies the pixel box and font,
 * setValue supplies the value, thresholds and optional colors, and onDraw reads those fields on
 * every draw. Until setGeometry runs every size is zero, so the bands and marker have no extent.
 */
package com.belvovex.libs.ui.gauge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.ColorUtils;

@SuppressLint("DrawAllocation")
public class GaugeView extends View {
	/**
	 * One Paint is shared by all drawing steps, so each step sets the color, stroke and style it
	 * needs before it draws.
	 */
	private Paint paint = new Paint();
	private float value;
	private float max = 100;
	/**
	 * width and height size the bar; left, right, top and bottom are margins around it, with the
	 * marker triangle in the top margin and the labels in the bottom one.
	 */
	private int width, height, left, right, top, bottom;
	private int lowColor;
	private int normalColor;
	private int highColor;
	/**
	 * Thresholds are in value units, not pixels; both setValue overloads reset lowLevel to 0.
	 */
	private int lowLevel;
	private int normalLevel;
	private int highLevel;
	private Typeface font;

	public GaugeView(Context context) {
		super(context);
		initialize(context);
	}

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public void initialize(Context c) {
		this.lowColor = c.getResources().getColor(R.color.PaleVioletRed);
		this.normalColor = c.getResources().getColor(R.color.PaleGoldenrod);
		this.highColor = c.getResources().getColor(R.color.PaleGreen);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One value unit is width * gp pixels, e.g. width 200 and max 100 give 2 px per unit.
		float gp = (1f / max);
		float stw = 2.5f;
		// mW is the bar's right edge; each x below is clamped to it, so a value or threshold above
		// max stops at the edge.
		float mW = left + width;
		
		paint.setAntiAlias(true);
		paint.setTypeface(font);
		paint.setTextSize(17);
		paint.setColor(lowColor);
		// The low band spans lowLevel to lowLevel + normalLevel; with left 10, width 200, max 100,
		// lowLevel 0 and normalLevel 30 that is x 10 to 70.
		float end = left + width * gp * lowLevel + width * gp * normalLevel;
		end = end > mW ? mW : end;
		float ini = left + width * gp * lowLevel;
		ini = ini > mW ? mW : ini;
		canvas.drawRect(ini, top, end, top + height, paint);

		paint.setColor(normalColor);
		// The normal band runs from normalLevel to highLevel, x 70 to 150 for highLevel 70 in the
		// example above.
		end = left + width * gp * highLevel;
		end = end > mW ? mW : end;
		ini = left + width * gp * normalLevel;
		ini = ini > mW ? mW : ini;
		canvas.drawRect(ini, top, end, top + height, paint);

		paint.setColor(highColor);
		// The high band fills from highLevel to the right edge, x 150 to 210 in the example.
		end = left + width;
		end = end > mW ? mW : end;
		ini = left + width * gp * highLevel;
		ini = ini > mW ? mW : ini;
		canvas.drawRect(ini, top, end, top + height, paint);

		paint.setStrokeWidth(stw);
		paint.setColor(Color.WHITE);

		paint.setStyle(Style.FILL);
		float x = left + width * gp * value;
		x = x > mW ? mW : x;
		// The value line reaches a quarter of the bottom margin below the bar.
		canvas.drawLine(x, top, x, top + height + bottom / 4, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Marker triangle above the value line
		Point p1 = new Point((int) x, top);
		// The apex touches the bar top at x, and the base sits halfway up the top margin, 2*top/3
		// wide, so top 30 gives a base from x-10 to x+10 at y 15.
		Point p2 = new Point((int) x - top / 3, top / 2);
		Point p3 = new Point((int) x + top / 3, top / 2);
		Path wallpath = new Path();
		wallpath.setFillType(Path.FillType.EVEN_ODD);
		wallpath.moveTo(p1.x, p1.y);
		wallpath.lineTo(p2.x, p2.y);
		wallpath.lineTo(p3.x, p3.y);
		wallpath.lineTo(p1.x, p1.y);
		wallpath.close();
		canvas.drawPath(wallpath, paint);

		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		// Border lines span the bar plus both side margins.
		canvas.drawLine(0, top, left + width + right, top, paint);
		canvas.drawLine(0, top + height, left + width + right, top + height, paint);
		// Both labels sit left/2 from their bar end, on a baseline at the foot of the bottom
		// margin; max prints as a float such as 100.0.
		canvas.drawText("0", left / 2, top + height + bottom, paint);
		canvas.drawText(String.valueOf(max), left / 2 + width, top + height + bottom, paint);
	}

	/**
	 * Stores pixel sizes and the label font that the next onDraw reads.
	 */
	public void setGeometry(int width, int height, int left, int right, int top, int bottom, Typeface f) {
		this.width = width;
		this.height = height;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.font = f;
	}

	/**
	 * A null color string keeps the current color. Any exception from ColorUtils.formatRGB is
	 * swallowed, so colors parsed before a failing one keep their new values and the rest are left
	 * unchanged.
	 */
	public void setValue(float value, float max, String lowColor, int normal, String normalColor, int high, String highColor) throws Exception {
		this.value = value;
		this.lowLevel = 0;
		this.normalLevel = normal;
		this.highLevel = high;
		this.max = max;
		try {
			if (lowColor != null)
				this.lowColor = ColorUtils.formatRGB(lowColor);
			if (normalColor != null)
				this.normalColor = ColorUtils.formatRGB(normalColor);
			if (highColor != null)
				this.highColor = ColorUtils.formatRGB(highColor);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the other overload but leaves all three colors as they are.
	 */
	public void setValue(float value, float max, int normal, int high) throws Exception {
		this.value = value;
		this.lowLevel = 0;
		this.normalLevel = normal;
		this.highLevel = high;
		this.max = max;
	}
}
