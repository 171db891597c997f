package com.belvovex.app.activity;

import android.content.Context;
import android.content.pm.PackageManager;

/** Plays the brand's videos in the YouTube app when it is installed. */
public class YoutubePlayerActivity {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static boolean isYoutubeInstalled(Context context) {
        try {
            // Flags 0 only test presence; NameNotFoundException means the app is not installed.
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
