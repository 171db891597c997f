package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** Sends the order or question to the linked seller and shows the outcome; hosts ContactConfirmationFragment. */
public class ContactConfirmation extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_confirmation);
        // The layout's fragment does the sending. This screen only sets the title and handles Up.
        setScreenTitle(getString(R.string.title_contact_confirmation));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
