package viet.dev.apps.lwpchanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Listens for the user unlocking the device while "change when unlock" is on, and wakes the
 * lock-screen service, which changes the wallpaper on unlock, if it is due.
 */
public class UnlockListenerHelper {
    public static final String SERVICE_CLASS = "viet.dev.apps.lwpchanger.live.MyLockscreenService";
    public static final String ACTION_RESTART = "viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART";

    private static BroadcastReceiver receiver;

    public static synchronized void enable(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    try {
                        Intent service = new Intent(ACTION_RESTART);
                        service.setClassName(context, SERVICE_CLASS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(service);
                        } else {
                            context.startService(service);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } catch (Throwable e) {
            e.printStackTrace();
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
        receiver = null;
    }
}
