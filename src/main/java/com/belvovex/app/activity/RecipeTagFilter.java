/*
 * Inflates the tag-filter layout under the recipe-filter title and maps Up to Back. The activity
 * keeps no state and hands nothing to its fragment directly.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Hosts RecipeTagFilterFragment, which returns the chosen tags to the recipe list. */
public class RecipeTagFilter extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_tag_filter);
        setScreenTitle(getString(R.string.recipe_filter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
