package com.renmelia.etpushsdk.event;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A Predictive Intelligence analytics event: its JSON, built and read back.
 */
public abstract class PiEvent {

    protected String timestamp;

    // the value scrubbed; a required one cannot be empty
    protected String validateInput(String field, String value, boolean required) throws IllegalArgumentException {
        String scrubbed = scrubInput(value);
        // The value is trimmed first, so a whitespace-only required value fails too.
        if (required && TextUtils.isEmpty(scrubbed)) {
            throw new IllegalArgumentException(field + " cannot be empty.");
        }
        return scrubbed;
    }

    protected String scrubInput(String value) {
        // Null passes through, so an optional field may stay null.
        return value == null ? null : value.trim();
    }

    public abstract JSONObject toJson();

    public abstract PiEvent fromJson(String jsonString);

    public abstract int getAnalyticType();

    public abstract String getApiEndpoint();
}
