package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** The chosen products for review, with comments, before the order goes on; hosts WizardBuySelectRevisionFragment (which titles the screen on a handheld). */
public class WizardBuySelectRevision extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before inflation, so the fragment's own title on a handheld is the one
        // that stays.
        setScreenTitle(getString(R.string.title_wizard_buy_select_revision));
        setContentView(R.layout.activity_wizard_buy_select_revision);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
