// Stand-in for the Google Play APK Expansion downloader library (play_apk_expansion
// downloader_library): the registry does not serve it. There is no Play licensing or expansion
// file here, so no download is ever required.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

public class DownloaderClientMarshaller {

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return 0;
    }
}
