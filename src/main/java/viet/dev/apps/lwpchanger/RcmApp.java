/*
 * Plain data for one recommended app: its package and name, the limits that decide whether it is
 * offered, and its install state from the last scan and from earlier ones.
 */
package viet.dev.apps.lwpchanger;

/**
 * One recommended app from the config list.
 */
public class RcmApp {
    public String packageName;

    public String name;

    /** The lowest Android version (SDK level) the app runs on. */
    public int minSdk;

    /** How many app launches are needed before the app is recommended. */
    public int minLoginCount;

    /** Found on the device by the last install scan. */
    public boolean isInstalled;

    /** Recorded as installed by an earlier scan (app pref "Installed" + packageName). */
    public boolean wasInstalled;
}
