package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.fragment.WizardProfileFragment;
import com.belvovex.essen.lib.catalogo.R;

/** The profile an order goes with, edited in Profile (for a result) or confirmed to go on; hosts WizardProfileFragment. */
public class WizardProfile extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_profile);
        setScreenTitle(getString(R.string.title_wizard_profile));
    }

    /** Back from Profile (started for a result by the fragment): the fragment shows the profile as it is now. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile is reread on every result, whatever the request or result code, including a
        // cancel.
        super.onActivityResult(requestCode, resultCode, data);
        ((WizardProfileFragment) getSupportFragmentManager().findFragmentById(R.id.wizard_profile_fragment)).updateProfileInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled by isUpSelected; any other item falls through to the default handling.
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
