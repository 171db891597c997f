/*
 * Keeps the saved registrations as one JSON array string in a private preferences file. add reads
 * the array, appends the registration's current JSON and writes the whole string back. count
 * parses the string again to get its length, and a missing key reads as an empty array. Both
 * methods go through store(), which needs the SDK singleton's config context.
 */
package com.renmelia.etpushsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.data.Registration;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The registrations saved to be sent to the push server, kept in the SDK's preferences.
 */
public final class RegistrationStore {

    private static final String SAVED = "registrations";

    private RegistrationStore() {
    }

    public static void add(Registration registration) throws JSONException {
        SharedPreferences store = store();
        JSONArray saved = new JSONArray(store.getString(SAVED, "[]")).put(registration.toJson());
        store.edit().putString(SAVED, saved.toString()).apply();
    }

    public static int count() throws JSONException {
        return new JSONArray(store().getString(SAVED, "[]")).length();
    }

    private static SharedPreferences store() {
        return ETPush.getInstance().getConfig().getContext().getSharedPreferences("~!ETPush_registrations", Context.MODE_PRIVATE);
    }
}
