package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** The past contact requests of the contacts store; hosts ContactHistoryFragment. */
public class ContactHistory extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_history);
        setScreenTitle(getString(R.string.title_contact_history));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
