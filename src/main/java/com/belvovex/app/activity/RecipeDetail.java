/*
 * Opened by RecipesList and ProductDetail with a "recipe_code" extra. It inflates the recipe
 * layout under the recipes title and maps Up to Back, passing nothing to the fragment itself.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Hosts RecipeDetailFragment, which shows the recipe of the "recipe_code" extra. */
public class RecipeDetail extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        setScreenTitle(getString(R.string.app_recipes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
