package viet.dev.apps.lwpchanger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * The lock-screen changer's alarm: it wakes MyLockscreenService with ACTION_ALARM_NEXT_LOCKSCREEN
 * when the next photo or a schedule is due. Also holds the unlock receiver used while "change
 * when unlock" is on.
 */
public class AlarmScheduler {
    public static final String ACTION_ALARM_NEXT_LOCKSCREEN = "viet.dev.apps.lwpchanger.lockscreen.ACTION_ALARM_NEXT_LOCKSCREEN";

    private static BroadcastReceiver unlockReceiver = null;

    /**
     * Sets the one alarm of the changer, replacing any earlier one, at triggerAtMs (the wall-clock
     * time delayMs from now), or at an earlier schedule's time.
     */
    public static void scheduleAlarm(Context context, long delayMs, long triggerAtMs) {
        try {
            long scheduleTime = AlbumRotator.getInstance().nextScheduleTime(context);
            if (scheduleTime < triggerAtMs) {
                triggerAtMs = scheduleTime;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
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
        unregisterUnlockReceiver(context);
    }

    /**
     * Registers, once per process, a receiver for the user unlocking the device that starts the
     * changer again (ACTION_RESTART) if it is meant to run, with "change when unlock" on, but
     * MyLockscreenService is not running.
     */
    public static synchronized void registerUnlockReceiver(Context context) {
        if (unlockReceiver != null) {
            return;
        }
        try {
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    try {
                        PhotoPrefs prefs = PhotoPrefs.getInstance(receiverContext);
                        if (prefs.getBoolean("lockscreen_wp_is_active") && prefs.getBoolean("lockscreen_wp_change_when_unlock") && AppUtils.isLockscreenServiceRunning(receiverContext, false, "unlockReceiver")) {
                            MyLockscreenService.startWithExtras(receiverContext, "viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            context.getApplicationContext().registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } catch (Throwable e) {
            e.printStackTrace();
            unlockReceiver = null;
        }
    }

    private static synchronized void unregisterUnlockReceiver(Context context) {
        if (unlockReceiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(unlockReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        unlockReceiver = null;
    }

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, MyLockscreenService.class);
        intent.setAction(ACTION_ALARM_NEXT_LOCKSCREEN);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
