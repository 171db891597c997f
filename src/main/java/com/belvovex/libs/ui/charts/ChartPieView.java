/*
 * Draws a pie chart of ChartItem values. setData stores the list and sums the values into total,
 * and setGeometry sets the view size and the insets of the pie's bounding box. onDraw fills one
 * wedge per item, clockwise from the top, with the item's share of 360 degrees and a color picked
 * by index from ColorUtils.COLORS. setData must run before the first draw because onDraw reads the
 * list.
 */
package com.belvovex.libs.ui.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvovex.libs.utils.ColorUtils;

import java.util.List;

@SuppressLint("DrawAllocation")
public class ChartPieView extends View {

    private int width;
    private int height;
    private int top;
    private int right;
    private int bottom;
    private int left;
    private float total;
    public List<ChartItem> array;
    /**
     * Android arcs measure angles from three o'clock, so -90 puts the first wedge's edge at twelve
     * o'clock.
     */
    private static final float START_INC = -90;
    private float start;
    private float sweep;
    private Paint paint = new Paint();
    private int backgroundColor;

    public ChartPieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChartPieView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88FF0000);
        paint.setStrokeWidth(0.5f);

        // Right and bottom are insets subtracted from width and height, not coordinates.
        RectF f = new RectF(left, top, width - right, height - bottom);

        start = START_INC;
        for (int i = 0; i < array.size(); i++) {
            ChartItem data = array.get(i);
            paint.setColor(getContext().getResources().getColor(ColorUtils.COLORS[i]));
            // Values 1 and 3 give a total of 4, so the wedges sweep 90 and 270 degrees.
            sweep = data.getValue() / total * 360;
            canvas.drawArc(f, start, sweep, true, paint);
            start += sweep;
        }
    }

    public void setGeometry(int width, int height, int left, int right, int top, int bottom) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public void setData(List<ChartItem> array) {
        this.array = array;
        total = 0;
        for (ChartItem elem : array) {
            total += elem.getValue();
        }
    }
}
