package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Hosts WizardDesignPickerFragment: the promotion designs for the "selected_codes" and "promo_products" extras. */
public class WizardDesignPicker extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment titles the screen while the layout is inflated
        setScreenTitle(getString(R.string.title_wizard_design_picker));
        setContentView(R.layout.activity_wizard_design_picker);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
