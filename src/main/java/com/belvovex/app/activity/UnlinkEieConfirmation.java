/*
 * Confirmation step of unlinking, with the same unlink_eie title and the same device-dependent
 * title styling and orientation lock as the first unlink screen. The handheld or tablet choice
 * comes from the static SplashScreen.isHandheld, which defaults to true when SplashScreen has not
 * run in this process. Tapping the action bar home item behaves like the back key.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;

public class UnlinkEieConfirmation extends RestoreStateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlink_eie_confirmation);

        final String title = getString(R.string.unlink_eie);

        if (SplashScreen.isHandheld) {
            getSupportActionBar().setIcon(R.drawable.icon);
            SpannableString spanString = new SpannableString(title);
            spanString.setSpan(
                    new TypefaceSpan(this, SplashScreen.APP_FONT)
                    , 0
                    , spanString.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spanString);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setTitle(title);
            // getColor(int) without a theme reads the color straight from resources; on tablets
            // this tints the window title, not the action bar.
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
