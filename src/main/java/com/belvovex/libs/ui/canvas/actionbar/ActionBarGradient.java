/*
 * Draws an action bar backdrop across the activity's width. A vertical gradient fades from a dark
 * translucent color to transparent over the custom bar height. Over it lies a gray band of the
 * solid height, whose opacity setPercent sets. Both paints and both heights are loaded from
 * resources once, at construction.
 */
package com.belvovex.libs.ui.canvas.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.DisplayUtils;

public class ActionBarGradient extends View {
	private final int MAX_ALPHA = 230;
	private int height;
	private int heightsolid;
	private Paint gradientePaint = null;
	private Paint alphaPaint = null;
	
	public ActionBarGradient(Context context) {
		super(context);
		initialization();
	}
	
	public ActionBarGradient(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization();
	}
	
	public ActionBarGradient(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialization();
	}
	
	public void initialization() {
		height = getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height_custom);
		heightsolid = getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height_custom_solid);
		gradientePaint = new Paint();
		alphaPaint = new Paint();
		alphaPaint.setColor(getContext().getResources().getColor(R.color.DarkenGray));
		alphaPaint.setAlpha(0);
		Shader shader = new LinearGradient(0, 0, 0, height, 
				getContext().getResources().getColor(R.color.DarkTransparentBlack), Color.TRANSPARENT, Shader.TileMode.MIRROR);
		gradientePaint.setShader(shader);
	}
	
	public void setPercent(int percent) {
		// Only negative percents give a visible alpha: -100 yields 50, and anything from -460 down
		// is held at the 230 cap.
		int alpha = (int) (percent * -0.5f);
		if (alpha < MAX_ALPHA) {
			alphaPaint.setAlpha(alpha);
		} else {
			alphaPaint.setAlpha(MAX_ALPHA);
		}
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The gradient is painted first so the alpha band is drawn on top of it.
		canvas.drawRect(0, 0, DisplayUtils.getActivityWidth(getContext()), height, gradientePaint);
		canvas.drawRect(0, 0, DisplayUtils.getActivityWidth(getContext()), heightsolid, alphaPaint);
	}
}
