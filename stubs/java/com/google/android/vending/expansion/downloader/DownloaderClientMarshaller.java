// Stand-in for the Google Play APK Expansion downloader library (play_apk_expansion
// downloader_library): the registry does not serve it. There is no Play licensing here: a download
// is required when the main expansion file of the installed version is missing from the app's OBB
// folder, and then the app's DownloaderService is started, as the library does.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * Returns only 0 or 2 here. The library can also return LVL_CHECK_REQUIRED (1).
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        String name = context.getPackageName();
        int version = context.getPackageManager().getPackageInfo(name, 0).versionCode;
        if (new File(context.getObbDir(), "main." + version + "." + name + ".obb").exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtras(notificationClient));
        return DOWNLOAD_REQUIRED;
    }
}
