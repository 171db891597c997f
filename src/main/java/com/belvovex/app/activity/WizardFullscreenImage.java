/*
 * Activity that shows one image over the whole screen: onCreate reads a URI string from the
 * extra_path extra, parses it and sets it on the layout's ImageView.
 */
package com.belvovex.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.belvovex.essen.lib.catalogo.R;

/** Shows the image that the "extra_path" extra names (the promotion's content URI) over the whole screen. */
public class WizardFullscreenImage extends RestoreStateActivity {

    /**
     * Key of the extra that carries the image URI as a string; it is read once, in onCreate.
     */
    public static final String EXTRA_PATH = "extra_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the image view is looked up and filled below.
        setContentView(R.layout.activity_wizard_fullscreen_image);
        setScreenTitle(getString(R.string.wizard_result_title));
        ((ImageView) findViewById(R.id.fullscreen_image)).setImageURI(Uri.parse(getIntent().getStringExtra(EXTRA_PATH)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
