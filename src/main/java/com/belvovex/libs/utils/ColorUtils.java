package com.belvovex.libs.utils;

import android.graphics.Color;

import com.belvovex.libs.R;

public final class ColorUtils {

	// Colour resources of the charts, in order: pie slices take them one by one; the meters take
	// [4] for a low value, [1] for a normal one and [3] for a high one
	public static final int[] COLORS = { R.color.CornflowerBlue, R.color.PaleGoldenrod, R.color.SandyBrown,
			R.color.PaleGreen, R.color.PaleVioletRed, R.color.MediumPurple, R.color.LightSlateGray, R.color.Turquoise };

	private ColorUtils() {
	}

	// "#RRGGBB", "RRGGBB" or with alpha "#AARRGGBB" -> colour int; IllegalArgumentException otherwise
	public static int formatRGB(String color) {
		// Spaces are trimmed and a missing # is added, so " ff0000 " becomes "#ff0000". A null
		// colour throws NullPointerException.
		String c = color.trim();
		return Color.parseColor(c.startsWith("#") ? c : "#" + c);
	}
}
