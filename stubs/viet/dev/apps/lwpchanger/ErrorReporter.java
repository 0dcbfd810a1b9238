// Stand-in for a piece of the Play services ads SDK: reports ad errors (to the log here).
package viet.dev.apps.lwpchanger;

import android.util.Log;

public final class ErrorReporter {
    public static void report(int errorCode, Throwable error, String where) {
        Log.w("Ads", where + ": error " + errorCode, error);
    }
}
