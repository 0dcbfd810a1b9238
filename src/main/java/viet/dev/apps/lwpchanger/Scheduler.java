/*
 * Wraps one main-looper Handler, so actions posted from any thread run on the UI thread after the
 * given delay.
 */
package viet.dev.apps.lwpchanger;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions later on the main thread.
 */
public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void runDelayed(long delayMillis, Runnable action) {
        handler.postDelayed(action, delayMillis);
    }
}
