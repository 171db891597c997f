package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.fragment.IngredientsListsFragment;
import com.belvovex.essen.lib.catalogo.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The shopping list: the stored list (extra "shoplist" true) or the ingredients of the recipes
 * chosen in RecipesList ("selected_codes"), in two tabs: alphabetical and by recipe.
 */
public class Ingredients extends RestoreStateActivity {

    private ViewPager pager;
    /**
     * One slot per tab, with 0 alphabetical and 1 by recipe, filled as the pager creates them. Its
     * length is also the tab count.
     */
    private final IngredientsListsFragment[] lists = new IngredientsListsFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredients);
        setScreenTitle(getString(R.string.app_recipe_cart));

        pager = findViewById(R.id.ingredients_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // each tab loads the list itself (from the profile or from the chosen recipes)
                return IngredientsListsFragment.newInstance(null, position == 0);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The slot is recorded here rather than in getItem, so a fragment the manager
                // restored after recreation is the one kept.
                return lists[position] = (IngredientsListsFragment) super.instantiateItem(container, position);
            }

            @Override
            public int getCount() {
                return lists.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.ingredients_alphabetical : R.string.ingredients_by_recipe);
            }
        });
        ((TabLayout) findViewById(R.id.ingredients_tabs)).setupWithViewPager(pager);
    }

    /** A tab changed the list (ticks): the other tab shows the same list. */
    public void ingredientsDataChanged(ArrayList<Ingredient> ingredients) {
        // 1 minus the current index picks the tab not shown: with tab 0 showing, slot 1 is
        // updated, and the reverse. The pager's default offscreen limit of one keeps both of the
        // two pages instantiated.
        lists[1 - pager.getCurrentItem()].setAllIngredients(ingredients);
    }

    /** The view the lists' Snackbar is shown on. */
    public View getListsContainer() {
        return pager;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
