package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.fragment.LocationsListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * Picks a location of one level (a province, then a city) for the profile, started for a result
 * with the level's name as "title"; hosts LocationsListFragment, which returns the choice.
 */
public class LocationsList extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_list);
        // The caller names the level being picked, and that name is the screen's title.
        setScreenTitle(getIntent().getStringExtra("title"));
    }

    /** A search submitted from the fragment's SearchView comes back here (singleTop). */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps the original intent, and its title, while
        // the fragment filters on the new one.
        super.onNewIntent(intent);
        ((LocationsListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment)).handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
