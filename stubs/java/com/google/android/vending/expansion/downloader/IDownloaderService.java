// Stand-in for the Google Play APK Expansion downloader library (play_apk_expansion
// downloader_library): the registry does not serve it. The app only holds a field of this type.
package com.google.android.vending.expansion.downloader;

/**
 * Empty here, while the library's interface declares pause, resume and abort requests.
 */
public interface IDownloaderService {
}
