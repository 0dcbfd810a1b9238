// Stand-in for a piece of Play services measurement: the platform version flag, read from the running SDK level.
package viet.dev.apps.lwpchanger;

import android.os.Build;

public final class PlatformInfo {
    private PlatformInfo() {}

    public static long getVersionValue() {
        return Build.VERSION.SDK_INT;
    }
}
