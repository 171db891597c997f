/*
 * Draws a two-value comparison as stacked circles inside the box set by setGeometry. A background
 * disc comes first, then a wedge for valueMe's share of valueMe plus valueYou, then a background
 * disc that hollows that wedge into a ring, and last a smaller inner wedge for valueYou's share.
 * Both wedges start at the top and run clockwise. setGeometry must be called before drawing
 * because all sizes start at zero, and the setters only change fields, so a redraw needs
 * invalidate.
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

@SuppressLint({ "DrawAllocation", "DrawAllocation", "DrawAllocation" })
public class ComparatorMeterView extends View {
	
	// In Canvas arc angles, -90 degrees is twelve o'clock.
	private static final float START_INC = -90;
	// Percent of the width used to inset the outer wedge; a 200 px width gives 6 px.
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
	
	// Holds a color resource ID rather than a color, and it is resolved with getColor on every
	// draw.
	private int backgroundColor = R.color.White;
	
	public double valueMe = 50;
	public double valueYou = 50;
	// A value of -1 selects the resource default; since -1 is also opaque white, passing that
	// white selects the default too.
	public int color_2 = -1;
	public int colorP = -1;
	
	public float nLev = 0;
	public float hLev = 0;
	
	public ComparatorMeterView(Context context) {
		super(context);
	}
	
	public ComparatorMeterView(Context context, AttributeSet attrs) {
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
		
		// Right and bottom are insets subtracted from width and height, not coordinates.
		RectF rectBackground = new RectF(left, top, width - right, height - bottom);
		paint.setColor(getContext().getResources().getColor(backgroundColor));
		sweep = 360; 
        canvas.drawArc (rectBackground, start, sweep, true, paint);
		
        float margin_big = ((width/100f) * MARGIN_BIG_PER);
		RectF rectMe = new RectF(left + margin_big, top + margin_big, width - right - margin_big, height - bottom - margin_big);
		paint.setColor(color_2 != -1 ? color_2 : getContext().getResources().getColor(R.color.PaleGreen));
		float totalValue = (float) (valueMe + valueYou);
		// With valueMe 30 and valueYou 70, the outer wedge sweeps 30 / 100 * 360 = 108 degrees.
		sweep = (float) valueMe / totalValue * 360f; 
        canvas.drawArc (rectMe, start, sweep, true, paint);

        
        // The center disc is inset 15% of the width and covers all but a ring of the outer wedge;
        // at 200 px wide the ring is 24 px (30 - 6).
        float maring_center = ((width/100f) * MARGIN_CENTER_PER);
		RectF rectBgCenter = new RectF(left + maring_center, top + maring_center, width - right - maring_center, height - bottom - maring_center);
		paint.setColor(getContext().getResources().getColor(backgroundColor));
		sweep = 360; 
        canvas.drawArc (rectBgCenter, start, sweep, true, paint);
        
        float maring_center2 = ((width/100f) * 18);
        RectF rectPorcentage = new RectF(left + maring_center2, top + maring_center2, width - right - maring_center2, height - bottom - maring_center2);
		paint.setColor(colorP != -1 ? colorP : getContext().getResources().getColor(R.color.LightSlateGray));
		// The inner wedge is inset 18% of the width and shows valueYou's share; 70 out of 100
		// sweeps 252 degrees.
		sweep = (float) valueYou / totalValue * 360f; 
        canvas.drawArc (rectPorcentage, start, sweep, true, paint);
        
	}
	
	public void setGeometry (int w, int h, int left, int right, int top, int bottom) {
		this.width = w;
		this.height = h;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		
	}
	
	public void setData(double valueMe, double valueYou) {
		this.valueMe = valueMe;
		this.valueYou = valueYou;
	}
	
	public void setData(double valueMe, double valueYou, int color_2, int colorP) {
		setData(valueMe, valueYou);
		this.color_2 = color_2;
		this.colorP = colorP;
	}
}
