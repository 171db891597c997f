package com.belvovex.libs.ui.list.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Vista para tipo list con efecto parallax
 * <b>Importante:</b> Poner de transparentes las vistas para que el efecto se vea correctamente
 */
public class ListParallax extends ListView {
	/**
	 * Vista donde dibujar el parallax
	 */
	public ListParallaxBackground backgroundView;

	public ListParallax(Context context) {
		super(context);
	}

	public ListParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListParallax(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The background is not a child view. It is drawn by hand in onDraw, and each call replaces
	 * the previous one.
	 */
	public void setBackground(Bitmap bitmap){
		backgroundView = new ListParallaxBackground(this.getContext(), bitmap);
	}
	/**
	 * Añadir escroll horizontal en el pager
	 * @param horizontalScroll Desplazamiento horizontal
	 */
	public void viewPagerScroll(float horizontalScroll){
		if(backgroundView != null) {
			backgroundView.scrollHorizontal(horizontalScroll);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The background moves only while the first item is visible, using its top (zero or
		// negative). After that it keeps its last position.
		if(backgroundView != null && this.getFirstVisiblePosition() == 0 && this.getChildCount() > 0)
			backgroundView.scroll(this.getChildAt(0).getTop());
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before the list content so it stays behind it. The items must be transparent to
		// show it.
		if(backgroundView != null)
			backgroundView.draw(canvas);
		super.onDraw(canvas);
	}
}
