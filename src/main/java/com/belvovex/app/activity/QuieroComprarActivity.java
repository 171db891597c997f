package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

/** The buy path of the provinces of Santa Fe and Cordoba, which skips linking a seller: the chosen products
 * (selected_codes, or product_list from a product) for review, with comments, sent as an order; hosts WizardBuySelectRevisionFragment. */
public class QuieroComprarActivity extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.title_quiero_comprar));
        // The title is set before inflating, so any title the fragment sets during inflation takes
        // precedence.
        setContentView(R.layout.activity_quiero_comprar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
