/*
 * Gives display sizes in pixels from the resources' display metrics and converts dp to px by
 * multiplying by the density.
 */
package com.belvovex.libs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static int getActivityWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getActivityHeight(Context context) {
		return getActivityHeight(context, true);
	}

	public static int getActivityHeight(Context context, boolean withStatusBar) {
		int height = context.getResources().getDisplayMetrics().heightPixels;
		if (!withStatusBar) {
			// The status bar height comes from the platform's dimen resource; when that resource
			// is not found (id 0), the full height is returned.
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				height -= context.getResources().getDimensionPixelSize(id);
			}
		}
		return height;
	}

	// dp -> px (the callers pass dp values)
	public static float getDPIfromPX(Context context, int value) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: 16 dp at density 2.75 gives 44.0 px.
		return value * metrics.density;
	}

	// dp -> px
	public static float getPXfromDPI(Context context, int value) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return value * metrics.density;
	}
}
