package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Hosts WizardResultFragment: the promotion image rendered by the web service, to share or save. */
public class WizardResult extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before the layout is inflated.
        setScreenTitle(getString(R.string.wizard_result_title));
        setContentView(R.layout.activity_wizard_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
