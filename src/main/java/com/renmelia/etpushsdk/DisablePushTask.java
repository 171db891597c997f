/*
 * Turns push off as a runnable: once the readiness check passes and the Play services status is
 * SUCCESS, it clears the enabled flag, sends the status update and posts PushStatusEvent(false).
 */
package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.event.PushStatusEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger;
import com.google.android.gms.common.ConnectionResult;

class DisablePushTask implements Runnable {
    final ETPush push;

    DisablePushTask(ETPush push) {
        this.push = push;
    }

    @Override // Runnable
    public void run() {
        Logger.log("~!ETPush", "disablePush()...");

        try {
            ETPush.checkReady();
            if (push.getConfig().getGooglePlayServiceStatusCode() == ConnectionResult.SUCCESS) {
                push.setPushEnabled(false);
                ETPush.updatePushStatus();

                // send event
                EventBus.getInstance().post(new PushStatusEvent(false));
            }
        } catch (ETException e) {
            Logger.log("~!ETPush", e.getMessage(), e);
        } finally {
            // This runs in finally, so the latch is counted down even when checkReady throws or
            // Play services is unavailable.
            ETPush.pushStateLatch.countDown();
        }
    }
}
