/*
 * A Button that every constructor sets to the app's default typeface from FontUtils.
 */
package com.belvovex.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.belvovex.libs.utils.FontUtils;

public class ButtonFont extends Button {

	public ButtonFont(Context context) {
		super(context);
		initialize(context);
	}

	public ButtonFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public ButtonFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	protected void initialize(Context context) {
		this.setTypeface(FontUtils.getDefaultFont(context));
	}

	/**
	 * A size given without a unit is taken as pixels here, not as scaled pixels as TextView does;
	 * the two-argument form passes its unit through.
	 */
	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}
}
