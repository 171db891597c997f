package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/**
 * Binds the profile to the seller named by bind_key (a typed code, or with bind_type 3 the code of a
 * listed seller) and shows the seller's contact; hosts LinkEieConfirmationFragment.
 */
public class LinkEieConfirmation extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment titles the screen for a listed seller while the layout is inflated
        setScreenTitle(getString(R.string.title_link_eie));
        // Swapping this with setScreenTitle would let the default title overwrite the one the
        // fragment sets for a listed seller.
        setContentView(R.layout.activity_link_eie_confirmation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
