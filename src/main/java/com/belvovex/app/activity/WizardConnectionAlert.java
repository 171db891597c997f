/*
 * Activity that inflates the connection alert layout and titles the screen from the
 * wizard_eie_combo_item string; beyond that it only handles up navigation.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

public class WizardConnectionAlert extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_connection_alert);
        setScreenTitle(getString(R.string.wizard_eie_combo_item));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // isUpSelected consumes the up arrow; any other item goes to the base activity.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
