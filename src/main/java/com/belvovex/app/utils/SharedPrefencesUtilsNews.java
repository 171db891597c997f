package com.belvovex.app.utils;

import android.content.Context;

/** When the news of dynamic-news.sqlite were last brought up to date from the web service. */
public class SharedPrefencesUtilsNews {

	/**
	 * Key in the same network_updates preferences, so it follows the same UPDATE_PERIOD rule as
	 * the recipes.
	 */
	private static final String DYNAMIC_NEWS = "dynamic_news";

	public static boolean shouldUpdateDynamicNews(Context c) {
		return SharedPreferencesUtils.shouldUpdate(c, DYNAMIC_NEWS);
	}

	public static void setNewDynamicNewsDate(Context c) {
		SharedPreferencesUtils.setValueForKey(DYNAMIC_NEWS, System.currentTimeMillis(), c);
	}
}
