/*
 * Keeps one receiver for ACTION_USER_PRESENT in a static field. enable registers it on the
 * application context and disable removes it; both are synchronized on the class, so they cannot
 * interleave. On each unlock the receiver reads two prefs. It restarts the lockscreen service only
 * when both are on and AppUtils.isLockscreenServiceStopped returns true.
 */
package viet.dev.apps.lwpchanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * Listens for the user unlocking the device while "change when unlock" is on. On unlock, while the
 * changer is active and MyLockscreenService runs (its notification is up), the service is woken
 * with ACTION_RESTART so it changes the wallpaper if that is due. Registered once per process.
 */
public class UnlockListenerHelper {
    public static final String ACTION_RESTART = "viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART";

    private static BroadcastReceiver receiver;

    public static synchronized void enable(Context context) {
        // A second enable registers nothing more, so one unlock never triggers two restarts.
        if (receiver != null) {
            return;
        }
        try {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    try {
                        PhotoPrefs prefs = PhotoPrefs.getInstance(receiverContext);
                        // The tests run in this order, so the service check runs only when both
                        // prefs are on.
                        if (prefs.getBoolean("lockscreen_wp_is_active") && prefs.getBoolean("lockscreen_wp_change_when_unlock") && AppUtils.isLockscreenServiceStopped(receiverContext, false, "unlockReceiver")) {
                            MyLockscreenService.startWithExtras(receiverContext, ACTION_RESTART);
                        }
                    } catch (Throwable e) {
                        // A failure is printed and swallowed, so onReceive never throws.
                        e.printStackTrace();
                    }
                }
            };
            // Registered on the application context, which outlives any activity, so the receiver
            // stays after the calling screen closes.
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } catch (Throwable e) {
            e.printStackTrace();
            // Cleared when registration threw, so a later enable tries again instead of finding a
            // receiver that was never registered.
            receiver = null;
        }
    }

    public static synchronized void disable(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cleared even when unregister throws, so the next enable registers afresh.
        receiver = null;
    }
}
