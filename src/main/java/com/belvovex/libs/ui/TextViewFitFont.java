/*
 * Fits the current text to the view's width on one line and sizes the view's height to match. A
 * private Paint, reset from the view's paint before each fit, is used to binary-search text sizes
 * between 2 and 100 pixels. The chosen size is then applied in pixels. Fitting runs on measure, on
 * text change and on width change, and onMeasure takes the height from that Paint's font metrics.
 */
package com.belvovex.libs.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class TextViewFitFont extends TextViewFont {

	// Attributes
	private	Paint paint;

	// Creates a TextView
	public TextViewFitFont(Context context) {
		super(context);
	}

	// Creates a TextView from XML
	public TextViewFitFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Initializes
	@Override
	protected void initialize(Context context) {
		super.initialize(context);
		// Initializes the Paint
		paint = new Paint();
		paint.set(getPaint()); 
	}

	// Refits text to TextView width
	private void refitText(String text, int textWidth) {
		if(textWidth > 0) {
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			float trySize = 100;
			float low = 2, high = 100, tryWidth = 0;
			paint.set(getPaint());            
			// Each pass halves the range, so the 98-pixel span needs 8 passes to shrink to 0.5 or
			// less; low keeps the largest size that measured narrower than availableWidth.
			while((high - low) > 0.5f) {
				trySize = (high + low) / 2;
		        paint.setTextSize(trySize);
		        tryWidth = paint.measureText(text);
		        if(tryWidth >= availableWidth) {
		            high = trySize;
		        } else {
		            low = trySize;
		        }
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, low); 
		}
	}

	// Measures the TextView
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int textWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Refit text on width
		refitText(this.getText().toString(), textWidth);
		// Calculates the TextField extra spacing in pixels
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Height is 1.2 times the fitted line height: ascent -30, descent 8 and leading 0 give
		// (int)(1.2 * 38) = 45 pixels.
		int extraSpace = (int) (1.2f * (fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading));
		layoutParams.height = extraSpace;
		this.setLayoutParams(layoutParams);
		this.setMeasuredDimension(textWidth, extraSpace);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change alters the space the text must fit, so height-only changes skip the
		// refit.
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}
}
