/*
 * Fetches a GCM token through InstanceID, stores it on ETPush as the system token and clears the
 * registration alarm; any exception schedules that alarm for a retry instead.
 */
package com.renmelia.etpushsdk;

import android.content.Context;

import com.renmelia.etpushsdk.util.DeviceInfo;
import com.renmelia.etpushsdk.util.Logger;
import com.google.android.gms.iid.InstanceID;

import java.util.Locale;

class GcmRegistrationTask implements Runnable {
    final ETPush push;
    final Context context;

    GcmRegistrationTask(ETPush push, Context context) {
        this.push = push;
        this.context = context;
    }

    @Override // Runnable
    public void run() {
        try {
            Logger.log("~!ETPush", "Requesting GCM Registration ...");

            // getToken blocks on network I/O, so this runnable must not run on the main thread.
            final String token = InstanceID.getInstance(context).getToken(DeviceInfo.getGcmSenderId(), "GCM", null);
            push.setSystemToken(token);

            Logger.log("~!ETPush", String.format(Locale.ENGLISH, "GCM Registration complete. System Token received: %s", token));

            AlarmScheduler.clearAlarmFlags(Alarms.AlarmType.GCM_REGISTRATION);

        } catch (Exception e) {
            Logger.log("~!ETPush", e.getMessage(), e);

            // since we failed, check if we should retry
            AlarmScheduler.createAlarm(Alarms.AlarmType.GCM_REGISTRATION);

        } finally {
            // This is reset in finally, so a later registration attempt can start even after a
            // failure.
            push.gcmRegistrationInProgress.set(false);
        }
    }
}
