/*
 * Routes recipe selections: when the list fragment reports a code, it is recorded on the list and
 * shown in the detail pane if the layout has one, or else opened in RecipeDetail. Intents
 * delivered to the running screen are also handed to the list.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.fragment.RecipeDetailFragment;
import com.belvovex.app.fragment.RecipesListFragment;
import com.belvovex.essen.lib.catalogo.R;

/** The recipe list; on a tablet (layout-large) the recipe's detail beside it. */
public class RecipesList extends RestoreStateActivity implements RecipesListFragment.OnRecipeSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipes_list);
        setScreenTitle(getString(R.string.app_recipes));
    }

    @Override
    public void onRecipeSelected(Long code) {
        ((RecipesListFragment) getSupportFragmentManager().findFragmentById(R.id.recipes_list)).selectedRecipeCode = code;
        RecipeDetailFragment detail = (RecipeDetailFragment) getSupportFragmentManager().findFragmentById(R.id.recipe_detail);
        // A null detail fragment means the layout without the pane, so the recipe opens in its own
        // activity instead.
        if (detail != null) {
            detail.showRecipe(code);
        } else {
            startActivity(new Intent(this, RecipeDetail.class).putExtra("recipe_code", code));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls on this screen see the new intent,
        // not the one that first started it.
        setIntent(intent);
        ((RecipesListFragment) getSupportFragmentManager().findFragmentById(R.id.recipes_list)).handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
