/*
 * Wraps a list row view in a frame that lets the user drag the row sideways from an edge strip to
 * reveal a colored background and an icon. On ACTION_DOWN inside a strip, it snapshots itself,
 * sizes the icon rectangles and records the raw X. Moves update that X and redraw, and
 * dispatchDraw paints the background, the icon and the shifted snapshot. On ACTION_UP past the
 * halfway threshold it calls onClickLeft or onClickRight, which subclasses override; otherwise it
 * resets. A static flag keeps any other instance from starting a swipe while one is active.
 */
package com.belvovex.libs.ui.list.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.BitmapUtils;

/**
 * Dibujar un menu más para un item de una lista
 */
public class SwipeMenuItem extends FrameLayout{
	/**
	 * This flag is shared by all instances: it is set when a swipe starts and cleared on
	 * ACTION_UP.
	 */
	private static boolean SWIPING = false;
	// VARIABLES PROPIAS DE LA CLASE
	private final float ICON_SIZE_RELATION = 0.3f;
	/**
	 * On release, a left swipe fires only past half the width, and a right swipe only before it.
	 */
	private final float MIN_EVENTLEFTEND_RELATION = 0.5f;
	/**
	 * With a width of 1000, a down event at x < 150 starts a left swipe, and one at x > 850 starts
	 * a right swipe.
	 */
	private final float MIN_EVENTLEFT_RELATION = 0.15f;
	private final float MIN_EVENTRIGTHEND_RELATION = 0.5f;
	private final float MIN_EVENTRIGTH_RELATION = 0.85f;
	/**
	 * swipe holds 0 when idle, otherwise EVENT_LEFT or EVENT_RIGHT.
	 */
	protected final int EVENT_LEFT = 0x01;
	protected final int EVENT_RIGHT = 0x02;

	/**
	 * The snapshot is taken only while null, so the first one is reused for later swipes.
	 */
	private Bitmap shot = null;
	protected Paint shotPaint = null;
	protected int swipe = 0;
	/**
	 * Holds the raw screen X of the latest event, which dispatchDraw uses as the snapshot offset.
	 */
	protected float exXPos = 0;
	private final ViewGroup container;

	// VARIABLES DE APARIENCIA
	protected Paint background = null;
	protected Bitmap iconLeft = null;
	protected Bitmap iconRight = null;
	/**
	 * Source rectangles cover the whole bitmap; destination rectangles are computed on the first
	 * swipe, once the view has a size.
	 */
	private Rect iconSrcLeft = null;
	private Rect iconDstLeft = null;
	private Rect iconSrcRight = null;
	private Rect iconDstRight = null;

	/**
	 *
	 * @param context Contexto
	 * @param view Vista
	 * @param container Contenedor de la vista
	 */
	public SwipeMenuItem(Context context, View view, ViewGroup container) {
		super(context);
		setWillNotDraw(false);
		background = new Paint();
		background.setColor(context.getResources().getColor(R.color.WhiteSmoke));
		MarginLayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
		this.container= container;
	}

	/**
	 * Icono izquierdo
	 * @param b Bitmap
	 */
	protected void setIconLeft(Bitmap b){
		iconLeft = b;
		// b must be non-null, because its size is read here.
		iconSrcLeft = new Rect(0,0,iconLeft.getWidth(),iconLeft.getHeight());
	}
	/**
	 * Icono derecho
	 * @param b Bitmap
	 */
	protected void setIconRight(Bitmap b){
		iconRight = b;
		iconSrcRight = new Rect(0,0,iconRight.getWidth(),iconRight.getHeight());
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A swipe begins only if no instance is swiping and this one is idle.
		if(!SWIPING && event.getAction() == MotionEvent.ACTION_DOWN && swipe == 0){
			if(event.getX() < getWidth() * MIN_EVENTLEFT_RELATION)
				swipe = EVENT_LEFT;
			if(event.getX() > getWidth() * MIN_EVENTRIGTH_RELATION)
				swipe = EVENT_RIGHT;
			if(swipe != 0){
				if(shot == null)
					shot = BitmapUtils.getBitmapFromView(this);
				if(iconLeft != null && iconDstLeft == null) {
					// With a row height of 200 and a 64x64 icon: scale = 60/64, dx = 60, margin =
					// 70, giving the rectangle (70,70,130,130).
					float scale = (getHeight() * ICON_SIZE_RELATION) / iconLeft.getHeight();
					float dx = scale * iconLeft.getWidth();
					float margin = (int) (getHeight() - (getHeight() * ICON_SIZE_RELATION)) / 2;
					iconDstLeft = new Rect((int) margin, (int) margin, (int) dx + (int) margin, (int) (getHeight() - margin));
				}
				if(iconRight != null && iconDstRight == null) {
					float scale = (getHeight() * ICON_SIZE_RELATION) / iconRight.getHeight();
					float dx = scale * iconRight.getWidth();
					float margin = (int) (getHeight() - (getHeight() * ICON_SIZE_RELATION)) / 2;
					// This mirrors the left icon from the right edge; a width of 1000 gives
					// (870,70,930,130).
					iconDstRight = new Rect(getWidth() - (int) margin - (int) dx, (int) margin, getWidth() - (int) margin, getHeight() - (int) margin);
				}
				exXPos = event.getRawX();
				SWIPING = true;
			}
		}else if((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL) && swipe != 0){
			exXPos = event.getRawX();
			// Events that the container receives during the drag are fed back into this handler.
			container.setOnTouchListener(parentTouch);
			invalidate();
		}else if(event.getAction() == MotionEvent.ACTION_UP && swipe != 0){
			if(exXPos > getWidth() * MIN_EVENTLEFTEND_RELATION && swipe == EVENT_LEFT)
				onClickLeft();
			else if(exXPos < getWidth() * MIN_EVENTRIGTHEND_RELATION && swipe == EVENT_RIGHT)
				onClickRight();
			else{
				// Reset happens only when no click fires; after a click, swipe and exXPos keep
				// whatever the subclass left.
				swipe = 0;
				exXPos = 0;
			}
			SWIPING = false;
			container.setOnTouchListener(null);
			invalidate();
		}

		// All events are consumed while a swipe is active.
		return swipe !=0 ? true : super.onTouchEvent(event);
	}

	private View.OnTouchListener parentTouch = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchEvent(event);
			// Returning true makes the container consume the event during a swipe.
			return swipe != 0 ? true : false;
		}
	};


	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, and the swipe overlay is then painted over them.
		super.dispatchDraw(canvas);
		if(shot != null) {
			if (exXPos > 0 && swipe == EVENT_LEFT) {
				canvas.drawRect(0,0,getWidth(),getHeight(), background);
				if(iconLeft != null && iconDstLeft != null)
					canvas.drawBitmap(iconLeft, iconSrcLeft, iconDstLeft, null);
				// On a left swipe, the snapshot's left edge follows the finger.
				canvas.drawBitmap(shot, exXPos, 0, shotPaint);
			} else if (exXPos < getWidth() && swipe == EVENT_RIGHT) {
				canvas.drawRect(0,0,getWidth(),getHeight(), background);
				if(iconRight != null && iconDstRight != null)
					canvas.drawBitmap(iconRight, iconSrcRight, iconDstRight, null);
				// On a right swipe, the snapshot's right edge sits at exXPos: a width of 1000 and
				// X of 700 draw it at -300.
				canvas.drawBitmap(shot, exXPos - getWidth(), 0, shotPaint);
			}
		}
	}

	/**
	 * Evento de click izquierdo
	 */
	public void onClickLeft(){
	}
	/**
	 * Evento de click derecho
	 */
	public void onClickRight(){
	}
}
