package com.belvovex.libs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapUtils {

	private BitmapUtils() {
	}

	// Snapshot of a laid-out view, of its own width and height
	public static Bitmap getBitmapFromView(View v) {
		// A view with zero width or height makes createBitmap throw, so the view must be laid out
		// first.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}
}
