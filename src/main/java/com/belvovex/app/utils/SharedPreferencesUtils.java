/*
 * Stores in private preferences the time, in milliseconds, of the last recipe update. It decides
 * whether a new update is due. The news class reuses shouldUpdate and setValueForKey with its own
 * key in the same preferences file.
 */
package com.belvovex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** When the recipes of dynamic-values.sqlite were last brought up to date from the web service. */
public class SharedPreferencesUtils {

	/**
	 * Preferences file shared by the recipe and news keys. It is package-private so the news class
	 * can use it.
	 */
	static final String PREFERENCES = "network_updates";
	/**
	 * Minimum gap, in milliseconds, between two updates of the same key.
	 */
	static final long UPDATE_PERIOD = 10080000L;
	private static final String DYNAMIC_RECIPES = "dynamic_recipes";

	public static boolean shouldUpdateDynamicRecipes(Context c) {
		return shouldUpdate(c, DYNAMIC_RECIPES);
	}

	public static void setNewDynamicRecipesDate(Context c) {
		setValueForKey(DYNAMIC_RECIPES, System.currentTimeMillis(), c);
	}

	public static void setValueForKey(String key, long value, Context c) {
		// apply writes in the background. A read right after sees the new value in memory.
		c.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}

	static boolean shouldUpdate(Context c, String key) {
		SharedPreferences sp = c.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// A missing key reads as 0, which counts as never updated and so is always due.
		long storedDate = sp.getLong(key, 0L);
		// Example: a value stored 1000 ms ago gives 1000 > UPDATE_PERIOD, which is false, so no
		// update is due. Only a gap larger than the period triggers one.
		return storedDate == 0L || System.currentTimeMillis() - storedDate > UPDATE_PERIOD;
	}
}
