package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** The message to the seller about a product (request_type 1), several (2) or a question (3); hosts ContactRequestFragment. */
public class ContactRequest extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_request);
        // The layout's fragment writes and sends the message. This screen only sets the title and
        // handles Up.
        setScreenTitle(getString(R.string.title_contact_request));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
