/*
 * Stores the device's push token and an enabled flag in a private preferences file, and turns them
 * into a JSON object for sending. Each getInstance call builds a new wrapper over the same named
 * preferences, so instances share state through that file and not through fields. The SDK
 * singleton's config context must be available before the first call.
 */
package com.renmelia.etpushsdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmelia.etpushsdk.ETPush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's registration with the push server: its system token and whether push is enabled,
 * kept in the SDK's preferences.
 */
public class Registration {

    /**
     * These keys are used both in the preferences and as the JSON field names in toJson, so
     * renaming one also changes the payload.
     */
    private static final String SYSTEM_TOKEN = "system_token";
    private static final String PUSH_ENABLED = "push_enabled";

    private final SharedPreferences prefs;

    private Registration(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Registration getInstance() {
        return new Registration(ETPush.getInstance().getConfig().getContext()
                .getSharedPreferences("~!ETPush_registration", Context.MODE_PRIVATE));
    }

    public String getSystemToken() {
        return prefs.getString(SYSTEM_TOKEN, "");
    }

    public void setSystemToken(String systemToken) {
        prefs.edit().putString(SYSTEM_TOKEN, systemToken).apply();
    }

    public void setPushEnabled(boolean pushEnabled) {
        prefs.edit().putBoolean(PUSH_ENABLED, pushEnabled).apply();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put(SYSTEM_TOKEN, getSystemToken()).put(PUSH_ENABLED, prefs.getBoolean(PUSH_ENABLED, false));
    }
}
