/*
 * Shows the profile in two tabs without a pager: both fragments stay attached, and a tab change
 * only toggles their visibility. The profile fragment comes from the layout, while the link
 * fragment is added in code on a fresh start only. showTab keeps both views and the profile's menu
 * in step with the selected tab.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belvovex.app.fragment.TabbedProfileFragment;
import com.belvovex.essen.lib.catalogo.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The signed-up user's profile in two tabs: the profile data (ProfileDetailFragment) and the link to
 * a seller, whose fragments take turns in R.id.linked_fragment (TabbedProfileFragment first).
 */
public class TabbedProfile extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_profile);
        setScreenTitle(getString(R.string.profile));
        // This runs only on a fresh start: after a restore the fragment manager brings back the
        // added fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linked_fragment, new TabbedProfileFragment()).commit();
        }
        TabLayout tabs = (TabLayout) findViewById(R.id.profile_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.profile_tab_data));
        tabs.addTab(tabs.newTab().setText(R.string.profile_tab_link));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Sets the first state by hand, because addTab selected the first tab before the listener
        // existed; that position is 0, which shows the profile.
        showTab(tabs.getSelectedTabPosition());
    }

    /** Shows the profile (0) or the seller link (1); the profile's save action only with its tab. */
    private void showTab(int position) {
        Fragment profile = getSupportFragmentManager().findFragmentById(R.id.profile_fragment);
        profile.getView().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // setMenuVisibility(false) removes the fragment's options items from the action bar while
        // its view is gone.
        profile.setMenuVisibility(position == 0);
        findViewById(R.id.linked_fragment).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
