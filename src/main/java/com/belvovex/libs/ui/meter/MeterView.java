/*
 * Draws one percentage as a colored wedge inside a background disc, hollows it into a ring with a
 * center disc and prints the value as text in the middle. The wedge color steps through
 * ColorUtils.COLORS as value reaches the nLev and hLev thresholds supplied with setData.
 * setGeometry must be called before drawing because all sizes start at zero.
 */
package com.belvovex.libs.ui.meter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.ColorUtils;

@SuppressLint({ "DrawAllocation", "DrawAllocation", "DrawAllocation" })
public class MeterView extends View{
	
	private static final float START_INC = -90;
	private static final float MARGIN_BIG_PER = 3;
	private static final float MARGIN_CENTER_PER = 15;

	private Paint paint = new Paint();

	private float start, sweep;
	
	private int width;
	private int height;
	private int left;
	private int right;
	private int top;
	private int bottom;
	
	private int backgroundColor = R.color.White;
	
	// Read as a percentage of a full turn: 25 sweeps 90 degrees and 100 closes the ring.
	public int value = 50;
	
	// Thresholds compared with value; hLev is checked last, so it wins when both are reached.
	public float nLev = 0;
	public float hLev = 0;
	
	public MeterView(Context context) {
		super(context);
	}
	
	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getContext().getResources().getColor(R.color.Transparent));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x88FF0000);
		paint.setStrokeWidth(0.5f);
		
		start = START_INC;
		
		RectF rectBackground = new RectF(left, top, width - right, height - bottom);
		paint.setColor(getContext().getResources().getColor(backgroundColor));
		sweep = 360; 
        canvas.drawArc (rectBackground, start, sweep, true, paint);
		
        float maring_big = ((width/100f) * MARGIN_BIG_PER);
		RectF rectMe = new RectF(left + maring_big, top + maring_big, width - right - maring_big, height - bottom - maring_big);
		// This is the color for values below nLev. With nLev 40 and hLev 70, a value of 30 keeps
		// COLORS[4], 55 gets COLORS[1] and 80 gets COLORS[3].
		paint.setColor(getContext().getResources().getColor(ColorUtils.COLORS[4]));
		
		if (value >= nLev)
			paint.setColor(getContext().getResources().getColor(ColorUtils.COLORS[1]));
		
		if (value >= hLev)
			paint.setColor(getContext().getResources().getColor(ColorUtils.COLORS[3]));

		// Float division keeps the fraction, so 55 gives 198 degrees.
		sweep = value/ 100f * 360f; 
        canvas.drawArc (rectMe, start, sweep, true, paint);

        
        float maring_center = ((width/100f) * MARGIN_CENTER_PER);
		RectF rectBgCenter = new RectF(left + maring_center, top + maring_center, width - right - maring_center, height - bottom - maring_center);
		paint.setColor(getContext().getResources().getColor(backgroundColor));
		sweep = 360; 
        canvas.drawArc (rectBgCenter, start, sweep, true, paint);

		//Text to show porcentages
        paint.setColor(getContext().getResources().getColor(R.color.Black));
        String value_porc = String.valueOf(value) + "%";
        int fontsize = getContext().getResources().getDimensionPixelSize(R.dimen.font_size_medium);
        paint.setTextSize(fontsize);
        // Estimates the text width as one font size per character, and a quarter of that is
        // subtracted to center the text: "55%" at 40 px estimates 120 and shifts left by 30.
        float text_widht = value_porc.length() * fontsize; 
        // x starts near 48% across, and y adds 0.35 of the font size so the baseline lands roughly
        // at mid-height.
        canvas.drawText(value_porc, left + (width * 0.48000002f) -(text_widht/4), top + (height * 0.5f) + (fontsize  * 0.35f), paint);
        
	}
	
	public void setGeometry (int w, int h, int left, int right, int top, int bottom) {
		this.width = w;
		this.height = h;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		
	}
	
	public void setData(int value, float nLev, float hLev) {
		this.value = value;
		this.nLev = nLev;
		this.hLev = hLev;
	}
}
