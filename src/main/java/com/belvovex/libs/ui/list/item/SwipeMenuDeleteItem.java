/*
 * Wraps a list row so that completing a swipe from either edge collapses the wrapped view's height
 * to zero over 200 ms, while dragging fades the row snapshot according to the finger position.
 * Both click callbacks run the same collapse, and the alpha set on shotPaint here is what the base
 * class uses when drawing the snapshot.
 */
package com.belvovex.libs.ui.list.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.belvovex.libs.R;

/**
 * Swipe menu para eliminar elemento de una lista
 * @see SwipeMenuItem
 */
public class SwipeMenuDeleteItem extends SwipeMenuItem {
	protected View child = null;

	/**
	 *	Constructor
	 *	@param context Contexto
	 *	@param child Vista
	 *	@param container Contenedor de la vista
	 */
	public SwipeMenuDeleteItem(Context context, View child, ViewGroup container) {
		super(context, child, container);
		// Both sides share the gray background and the trash bitmap, so either swipe direction
		// reveals the same backdrop.
		background.setColor(context.getResources().getColor(R.color.Gray));
		setIconLeft(BitmapFactory.decodeResource(getResources(), R.drawable.trash));
		setIconRight(BitmapFactory.decodeResource(getResources(), R.drawable.trash));
		shotPaint = new Paint();
		this.child = child;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handler runs first so that swipe and exXPos already reflect this event when the
		// alpha is computed.
		boolean b = super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_MOVE && swipe == EVENT_LEFT) {
			// For example, exXPos 270 on a width of 1080 gives 0.25, so alpha becomes (1 - 0.25) *
			// 255 = 191.
			float f = exXPos / getWidth();
			shotPaint.setAlpha((int)((1 - f) * 255.0f));
		}
		else
			if(event.getAction() == MotionEvent.ACTION_MOVE && swipe == EVENT_RIGHT) {
				float f = exXPos / getWidth();
				// A right swipe starts near the right edge, so alpha starts high and drops as the
				// finger moves left.
				shotPaint.setAlpha((int)(f * 255.0f));
			}
		return b;
	}

	@Override
	public void onClickRight() {
		onClickLeft();
	}

	@Override
	public void onClickLeft() {
		// At exXPos equal to the width, a left swipe draws the snapshot entirely past the right
		// edge, and dispatchDraw skips the overlay for a right swipe.
		this.exXPos = getWidth();
		// The height is captured once, before the animation starts shrinking the child.
		final int initialHeight = getHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The height falls linearly with time: an initial 200 becomes 100 at 0.5 and 0 at
				// 1.0.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (initialHeight * (1 - interpolatedTime)));
				child.setLayoutParams(lp);
			}
		};
		a.setDuration(200);
		startAnimation(a);
	}

}
