// Stand-in for the Google Play APK Expansion downloader library (play_apk_expansion
// downloader_library): the registry does not serve it. Only the members the app calls.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * The library's IStub also declares getMessenger().
 */
public interface IStub {

    void connect(Context c);

    void disconnect(Context c);
}
