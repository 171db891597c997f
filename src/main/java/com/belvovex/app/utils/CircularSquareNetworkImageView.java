/*
 * Clips a Volley network image to a rounded rectangle. On each draw it rebuilds a path over the
 * current size and restricts the image drawing to it. The corner radius is a tenth of the shorter
 * side.
 */
package com.belvovex.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its image as a square with rounded corners.
 */
public class CircularSquareNetworkImageView extends NetworkImageView {

	/**
	 * Fraction of the shorter side used as the corner radius.
	 */
	private static final float CORNER_RATIO = 0.1f;
	/**
	 * The path and rectangle are reused across draws to avoid allocating in onDraw.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public CircularSquareNetworkImageView(Context context) {
		super(context);
	}

	public CircularSquareNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularSquareNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bounds are rebuilt on every draw, so a size change is picked up without extra hooks.
		bounds.set(0, 0, getWidth(), getHeight());
		// Example: a 200×150 view gets min(200, 150) × 0.1 = 15 px corners.
		float radius = Math.min(bounds.width(), bounds.height()) * CORNER_RATIO;
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// The clip applies only between save and restore, around the superclass drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
