// Stand-in for the Google Play APK Expansion downloader library (play_apk_expansion
// downloader_library): the registry does not serve it. The base of the app's download service, with
// what the app implements. There is no Play licensing server to ask for the expansion files here,
// so a started service has nothing to download and stops.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
