/*
 * Activity that titles the screen with the revision title and inflates the revision layout; beyond
 * that it only handles up navigation.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Hosts WizardRevisionFragment: the summary of the promotion before it is rendered. */
public class WizardRevision extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.wizard_revision_title));
        setContentView(R.layout.activity_wizard_revision);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An up press is consumed here; other items reach the default menu handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
