package com.belvovex.libs.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Default typeface of the app, loaded from assets/fonts/&lt;name&gt;.
 * Falls back to the system font when none is set or the asset is missing.
 */
public class FontUtils {

	private static final String FONTS_FOLDER = "fonts/";

	private static String defaultFontName;
	private static Typeface defaultFont;
	private static Typeface defaultBoldFont;

	public static void setDefaultFont(Context context, String assetFontName) {
		defaultFontName = assetFontName;
		// Both caches are dropped so the bold cut is made again from the new font.
		defaultFont = null;
		defaultBoldFont = null;
		getDefaultFont(context);
	}

	public static Typeface getDefaultFont(Context context) {
		if (defaultFont == null) {
			// The fallback is set first, so a failed load leaves Typeface.DEFAULT cached. It is
			// not retried until setDefaultFont is called.
			defaultFont = Typeface.DEFAULT;
			if (defaultFontName != null) {
				try {
					defaultFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
							FONTS_FOLDER + defaultFontName);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return defaultFont;
	}

	public static Typeface getDefaultBoldFont(Context context) {
		if (defaultBoldFont == null) {
			// Derived from the default font, which is loaded first if needed.
			defaultBoldFont = Typeface.create(getDefaultFont(context), Typeface.BOLD);
		}
		return defaultBoldFont;
	}

	// the default font is already the light cut
	public static Typeface getDefaultLightFont(Context context) {
		return getDefaultFont(context);
	}
}
