package com.belvovex.app.service;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the APK expansion files; the downloader's alarms come back to ExtensionAlarmReciver.
 */
public class ExtensionDownloadService extends DownloaderService {

    // The app's licensing public key (Google Play console)
    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY";

    /**
     * The 20-byte salt handed to DownloaderService through getSALT.
     */
    private static final byte[] SALT = new byte[] { 1, 43, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -108, -33, 45, -1, 84 };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The receiver is named through its class, so renaming ExtensionAlarmReciver keeps this
        // value in step.
        return ExtensionAlarmReciver.class.getName();
    }
}
