/*
 * Draws its children scaled about the view's centre. The scale starts at the carrousel adapter's
 * BIG_SCALE and changes through setScaleBoth. Only drawing is affected, so layout sizes and touch
 * areas stay unscaled.
 */
package com.belvovex.app.ui.carrousel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws its content scaled around its centre (carrousel pages).
 */
public class ScalableLinearLayout extends LinearLayout {
    /**
     * Used for both axes; 1 would draw the content at its normal size.
     */
    private float scale = CarrouselPagerAdapter.BIG_SCALE;

    public ScalableLinearLayout(Context context) {
        super(context);
    }

    public ScalableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        // The new scale takes effect only when the view is redrawn.
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        canvas.save();
        // The pivot is the centre. For example, scale 0.8 in a 200×100 view shrinks the content
        // toward (100, 50).
        canvas.scale(scale, scale, w / 2f, h / 2f);
        super.dispatchDraw(canvas);
        // Restore matches the save above, so the scale does not leak into later drawing on this
        // canvas.
        canvas.restore();
    }
}
