// Stand-in for com.google.android.gms:play-services-analytics (Google Analytics v4): the registry
// does not serve the artifact it needs (play-services-analytics-impl). Hits are logged, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private boolean advertisingIdCollection;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> params) {
        if (analytics.appOptOut) {
            return;
        }
        Log.i(TAG, "hit " + trackingId + " adid=" + advertisingIdCollection + " " + params);
    }
}
