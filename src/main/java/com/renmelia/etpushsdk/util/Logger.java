/*
 * Thin wrappers over android.util.Log: log and d write at debug level, w at warning and e at
 * error. Each message goes through String.valueOf, so a null becomes the text "null" rather than
 * being passed to Log as null.
 */
package com.renmelia.etpushsdk.util;

import android.util.Log;

/**
 * The SDK's log; a message may be null (an exception's message).
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
