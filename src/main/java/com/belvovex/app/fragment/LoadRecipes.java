/*
 * Callbacks for loading recipes, reporting errors and exposing the activity.
 */
package com.belvovex.app.fragment;

import android.app.Activity;

public interface LoadRecipes {
    void loadError(String error);
    void loadRecipes();
    Activity getActivity();
}
