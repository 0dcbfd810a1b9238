// Stand-in for a piece of the Play services ads SDK: its log.
package viet.dev.apps.lwpchanger;

import android.util.Log;

public final class AdLog {
    public static void logWarning(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
