package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Sends the user's details to the chosen seller (eie_code, eie_name) and shows her contact; hosts WizardSendRequestFragment. */
public class WizardSendRequest extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the title is set.
        setContentView(R.layout.activity_wizard_send_request);
        setScreenTitle(getString(R.string.find_eie));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
