package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/**
 * Hosts the price and comment step of the promotion wizard: WizardCommentsFragmentAR in Argentina,
 * WizardCommentsFragment in the other countries.
 */
public class WizardComments extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.wizard_comments_title));
        // This is an exact, case-sensitive match on the COUNTRY string resource; any value but
        // "AR" gets the default layout.
        setContentView(getString(R.string.COUNTRY).equals("AR")
                ? R.layout.activity_wizard_comments_ar : R.layout.activity_wizard_comments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
