/*
 * Picks an invitation template. It fills the static templates array from the "templates" extra or
 * a default list of ten drawables, then inflates the layout whose fragment pages through them.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.essen.lib.catalogo.R;

public class SelectorTemplate extends RestoreStateActivity {

    public static final String TYPE = "type";
    public static final String TEMPLATES = "templates";

    /** The template drawables its fragment pages through (read when the fragment is made). */
    public static int[] templates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The array is assigned before super.onCreate, which can recreate a restored fragment that
        // reads it; because it is static, the last screen opened sets it for every reader.
        templates = getIntent().hasExtra(TEMPLATES) ? getIntent().getIntArrayExtra(TEMPLATES)
                : new int[]{R.drawable.id_51, R.drawable.id_52, R.drawable.id_53, R.drawable.id_54, R.drawable.id_55,
                R.drawable.id_56, R.drawable.id_57, R.drawable.id_58, R.drawable.id_59, R.drawable.id_60};
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_template);
        setScreenTitle(getString(R.string.title_invitation));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
