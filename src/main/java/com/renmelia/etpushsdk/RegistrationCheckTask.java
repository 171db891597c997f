/*
 * Optionally creates a registration, but only when a non-empty system token exists, then checks
 * the saved registration store: stored rows schedule the registration alarm, and an empty store
 * clears its flags. Any exception is logged and swallowed.
 */
package com.renmelia.etpushsdk;

import android.text.TextUtils;

import com.renmelia.etpushsdk.data.Registration;
import com.renmelia.etpushsdk.database.RegistrationStore;
import com.renmelia.etpushsdk.util.Logger;

final class RegistrationCheckTask implements Runnable {
    final boolean createRegistration;

    RegistrationCheckTask(boolean createRegistration) {
        this.createRegistration = createRegistration;
    }

    @Override //Runnable
    public void run() {
        //Create Registration if SystemToken is Present
        try {
            if (createRegistration) {
                Logger.log("~!ETPush", "Create Registration if we have a SystemToken.");

                final String systemToken = Registration.getInstance().getSystemToken();
                // TextUtils.isEmpty is true for both null and "", so neither value triggers
                // createRegistration.
                if (!TextUtils.isEmpty(systemToken)) {
                    Logger.log("~!ETPush", "Creating Registration ...");
                    ETPush.createRegistration();
                } else {
                    Logger.log("~!ETPush", "No SystemToken yet ...");
                }
            } else {
                Logger.log("~!ETPush", "Registration not required.");
            }

            //Test for saved Registrations and create Alarm
            if (RegistrationStore.count() > 0) {
                Logger.log("~!ETPush", "There are saved Registrations.  Create Alarm (if needed) to send them.");
                AlarmScheduler.createAlarm(Alarms.AlarmType.REGISTRATION);
            } else {
                Logger.log("~!ETPush", "There are no saved Registrations.  Clear Check Alarm Flag.");
                AlarmScheduler.clearAlarmFlags(Alarms.AlarmType.REGISTRATION);
            }

        } catch (Exception e) {
            Logger.log("~!ETPush", e.getMessage(), e);
        }
    }
}
