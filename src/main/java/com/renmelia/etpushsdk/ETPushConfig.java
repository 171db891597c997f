package com.renmelia.etpushsdk;

import android.content.Context;

/**
 * The SDK's configuration: the app's context, the GCM sender id and the Google Play services
 * status found when it was made (a ConnectionResult code).
 */
public class ETPushConfig {

    private final Context context;
    private final String gcmSenderId;
    private final int googlePlayServiceStatusCode;

    public ETPushConfig(Context context, String gcmSenderId, int googlePlayServiceStatusCode) {
        // The application context is kept, so this config, held through the static ETPush, doesn't
        // hold an Activity. A null context throws.
        this.context = context.getApplicationContext();
        this.gcmSenderId = gcmSenderId;
        this.googlePlayServiceStatusCode = googlePlayServiceStatusCode;
    }

    public Context getContext() {
        return context;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public int getGooglePlayServiceStatusCode() {
        return googlePlayServiceStatusCode;
    }
}
