/*
 * The base of the app's screens. It gives them one shared analytics tracker, the handheld or
 * tablet title styling and orientation lock, and the Up-as-Back check that the screens'
 * onOptionsItemSelected calls first.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class RestoreStateActivity extends AppCompatActivity {

    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

    /**
     * The map is static, so each tracker name maps to one tracker shared by all screens for the
     * life of the process; getTracker guards it by locking on the map itself.
     */
    private static final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Creates the tracker on the first request for a name and returns that same instance
     * afterwards; the check and the put happen under one lock, so two threads cannot both create
     * one.
     */
    public Tracker getTracker(TrackerName trackerId) {
        synchronized (trackers) {
            if (!trackers.containsKey(trackerId)) {
                trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
            }
            return trackers.get(trackerId);
        }
    }

    /** The title, icon and orientation of a screen, as About and UnlinkEie set them. */
    protected void setScreenTitle(String title) {
        // Handheld screens get the app icon, the title in APP_FONT over its whole length, and
        // portrait; other devices get the plain title in the orange colour and landscape.
        if (SplashScreen.isHandheld) {
            getSupportActionBar().setIcon(R.drawable.icon);
            SpannableString spanString = new SpannableString(title);
            spanString.setSpan(new TypefaceSpan(this, SplashScreen.APP_FONT), 0, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spanString);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setTitle(title);
            setTitleColor(getResources().getColor(R.color.OrangeClasica));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /** Up goes back, for the screens that host a fragment. */
    protected boolean isUpSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the caller's || skips the superclass
            // handling.
            onBackPressed();
            return true;
        }
        return false;
    }
}
