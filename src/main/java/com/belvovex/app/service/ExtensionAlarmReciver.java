/*
 * Broadcast receiver that, on each broadcast it gets, asks the expansion downloader library to
 * start ExtensionDownloadService if a download is still needed; a NameNotFoundException is only
 * printed.
 */
package com.belvovex.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ExtensionAlarmReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, i, ExtensionDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
