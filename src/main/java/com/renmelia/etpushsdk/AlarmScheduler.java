/*
 * Keeps at most one pending retry alarm per AlarmType. Each set stores its fire time, one minute
 * ahead, in a private SharedPreferences file under the type's name, and createAlarm skips a type
 * whose stored time is still in the future. clearAlarmFlags cancels the alarms and drops the
 * flags, so those types can be set again at once. Both methods read the context from
 * ETPush.getInstance(), so the SDK must be configured first.
 */
package com.renmelia.etpushsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renmelia.etpushsdk.util.Logger;

/**
 * Schedules the SDK's retries: one alarm per type, whose flag (the time it goes off) keeps it from
 * being set again while it is pending.
 */
final class AlarmScheduler {

    private static final String TAG = "~!AlarmScheduler";
    private static final String ACTION_ALARM = "com.renmelia.etpushsdk.ALARM";
    private static final long INTERVAL = 60 * 1000L;

    static void createAlarm(Alarms.AlarmType type) {
        Context context = ETPush.getInstance().getConfig().getContext();
        SharedPreferences flags = flags(context);
        long now = System.currentTimeMillis();
        // Example: an alarm set at t stores t + 60000. A call at t + 30000 returns here, while one
        // at t + 61000 sets a new alarm even without clearing.
        if (flags.getLong(type.name(), 0) > now) {
            return; // already pending
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, now + INTERVAL, alarm(context, type));
        // The flag is written only after the alarm is set.
        flags.edit().putLong(type.name(), now + INTERVAL).apply();
        Logger.log(TAG, "Alarm set: " + type);
    }

    static void clearAlarmFlags(Alarms.AlarmType... types) {
        Context context = ETPush.getInstance().getConfig().getContext();
        SharedPreferences.Editor flags = flags(context).edit();
        for (Alarms.AlarmType type : types) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(context, type));
            flags.remove(type.name());
        }
        flags.apply();
    }

    private static SharedPreferences flags(Context context) {
        return context.getSharedPreferences("~!ETPush_alarms", Context.MODE_PRIVATE);
    }

    private static PendingIntent alarm(Context context, Alarms.AlarmType type) {
        Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName()).putExtra("alarm_type", type.name());
        // The request code is the type's ordinal, so each type has its own PendingIntent and
        // cancel matches the one that was set; reordering the enum changes these codes.
        return PendingIntent.getBroadcast(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
