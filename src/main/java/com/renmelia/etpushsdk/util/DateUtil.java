/*
 * Holds one shared timestamp format with milliseconds; the static block sets it to UTC, so the
 * literal Z suffix matches the zone written.
 */
package com.renmelia.etpushsdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    // ISO 8601 in UTC
    public static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

    static {
        TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateUtil() {
    }
}
