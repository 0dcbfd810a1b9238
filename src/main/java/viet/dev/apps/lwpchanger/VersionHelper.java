/*
 * A lazily made singleton that asks PackageManager for the app's own package info and returns its
 * versionCode.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of the app.
 */
public class VersionHelper {
    private static VersionHelper instance;

    public static synchronized VersionHelper getInstance() {
        if (instance == null) {
            instance = new VersionHelper();
        }
        return instance;
    }

    /**
     * The version code of the installed package, or 0 when it cannot be read.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
