/*
 * Shows the find_eie layout with a title styled by device class. On handhelds the action bar shows
 * the app icon and the title with two spans over its full length, white text and APP_FONT, locked
 * to portrait. Tablets get a plain title in the orange title color, locked to landscape.
 * SplashScreen.isHandheld decides the branch and defaults to true before SplashScreen runs in the
 * process. Home acts as back.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;

public class WizardAvailableEIE extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_eies);

        setTitle();
    }

    /**
     * This no-argument method is an overload; the setTitle(String) call inside resolves to
     * Activity's setTitle(CharSequence), so it does not recurse.
     */
    private void setTitle() {

        if (SplashScreen.isHandheld) {
            getSupportActionBar().setIcon(R.drawable.icon);
            SpannableString spannable = new SpannableString(getString(R.string.find_eie));
            // The inclusive ends let the white color also cover text inserted at either edge,
            // while the font span below stays exclusive.
            spannable.setSpan(
                    new ForegroundColorSpan(Color.WHITE)
                    , 0
                    , spannable.length()
                    , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(
                    new TypefaceSpan(this, SplashScreen.APP_FONT)
                    , 0
                    , spannable.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannable);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setTitle(getString(R.string.find_eie));
            setTitleColor(getResources().getColor(R.color.OrangeClasica));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
