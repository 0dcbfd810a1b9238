/*
 * Builds one PendingIntent for MyLockscreenService and uses it to set, clear or fully stop the
 * changer's alarm. Every call builds an equal intent (same service, same action, request code 0),
 * so AlarmManager treats them as one alarm: set replaces it and cancel removes it. Any failure of
 * the alarm service is printed and swallowed, so callers never see an exception.
 */
package viet.dev.apps.lwpchanger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * The lock-screen changer's alarm: it wakes MyLockscreenService with ACTION_ALARM_NEXT_LOCKSCREEN
 * when the next photo or a schedule is due. The unlock receiver used while "change when
 * unlock" is on is UnlockListenerHelper's.
 */
public class AlarmScheduler {
    public static final String ACTION_ALARM_NEXT_LOCKSCREEN = "viet.dev.apps.lwpchanger.lockscreen.ACTION_ALARM_NEXT_LOCKSCREEN";

    /**
     * Sets the one alarm of the changer, replacing any earlier one, at triggerAtMs (the wall-clock
     * time delayMs from now), or at an earlier schedule's time.
     */
    public static void scheduleAlarm(Context context, long delayMs, long triggerAtMs) {
        try {
            // The earlier of the two times wins. Example: triggerAtMs 5000 and a schedule due at
            // 3000 fire at 3000; a schedule at 9000 leaves 5000.
            long scheduleTime = AlbumRotator.getInstance().nextScheduleTime(context);
            if (scheduleTime < triggerAtMs) {
                triggerAtMs = scheduleTime;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP reads triggerAtMs as wall-clock milliseconds and wakes the device to
            // deliver the intent.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMs, createAlarmIntent(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending alarm before a new photo is loaded; the load sets the next time.
     */
    public static void prepare(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(createAlarmIntent(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the changer stops: no alarm and no unlock receiver remain.
     */
    public static void cancel(Context context) {
        prepare(context);
        UnlockListenerHelper.disable(context);
    }

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, MyLockscreenService.class);
        intent.setAction(ACTION_ALARM_NEXT_LOCKSCREEN);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. FLAG_UPDATE_CURRENT
        // keeps the one existing intent rather than making a second.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From Android O a background app may not start a plain service, so there the alarm starts
        // it as a foreground service. The service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
