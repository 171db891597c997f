/*
 * Groups the kinds of retry alarm that AlarmScheduler can schedule.
 */
package com.renmelia.etpushsdk;

public class Alarms {

    public enum AlarmType {
        GCM_REGISTRATION,
        REGISTRATION
    }
}
