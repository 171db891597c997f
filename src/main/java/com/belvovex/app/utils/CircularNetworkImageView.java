package com.belvovex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its image clipped to a circle.
 */
public class CircularNetworkImageView extends NetworkImageView {

	/**
	 * Reused on every draw so that onDraw allocates nothing.
	 */
	private final Path clip = new Path();

	public CircularNetworkImageView(Context context) {
		super(context);
	}

	public CircularNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// NetworkImageView clears the image on layout when no URL is set: keep a bitmap set directly
	@Override
	public void setImageBitmap(Bitmap bm) {
		setDefaultImageBitmap(bm);
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clip.reset();
		// The circle fits the shorter side: a 200x100 view gets radius 50 centred on (100, 50),
		// and the rest is cut off.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip from reaching whatever is drawn on this canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
