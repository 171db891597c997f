/*
 * Reads the GCM sender id from the SDK singleton's current configuration on each call.
 */
package com.renmelia.etpushsdk.util;

import com.renmelia.etpushsdk.ETPush;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getGcmSenderId() {
        return ETPush.getInstance().getConfig().getGcmSenderId();
    }
}
