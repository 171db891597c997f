/*
 * Turns push on as a runnable: after checkReady succeeds and Play services reports SUCCESS, it
 * sets push enabled, sends the status update, then posts PushStatusEvent(true).
 */
package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.event.PushStatusEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger;
import com.google.android.gms.common.ConnectionResult;

class EnablePushTask implements Runnable {
    final ETPush push;

    EnablePushTask(ETPush push) {
        this.push = push;
    }

    @Override // Runnable
    public void run() {
        Logger.log("~!ETPush", "enablePush()...");

        try {
            ETPush.checkReady();
            // Any other Play services status leaves the flag unchanged and posts no event, but the
            // latch below is still counted down.
            if (push.getConfig().getGooglePlayServiceStatusCode() == ConnectionResult.SUCCESS) {
                push.setPushEnabled(true);
                ETPush.updatePushStatus();

                // send event
                EventBus.getInstance().post(new PushStatusEvent(true));
            }
        } catch (ETException e) {
            Logger.log("~!ETPush", e.getMessage(), e);
        } finally {
            ETPush.pushStateLatch.countDown();
        }
    }
}
