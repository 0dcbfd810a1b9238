/*
 * Keeps one lazily made holder for the loaded apps. clear drops the holder itself, so code still
 * holding the old instance keeps its list, while getInstance makes a fresh, unloaded one.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * The recommended apps loaded in this process, shared by the settings page and the app list.
 */
public class RcmAppStore {
    private static RcmAppStore instance;

    /** The apps to recommend on this device; null until loaded. */
    public ArrayList<RcmApp> apps;

    public static synchronized RcmAppStore getInstance() {
        if (instance == null) {
            instance = new RcmAppStore();
        }
        return instance;
    }

    /** Drops the loaded apps, so the next request loads them again. */
    public static synchronized void clear() {
        instance = null;
    }

    /** True when there is no app to recommend. */
    public boolean isDisabled() {
        // An empty list counts as disabled too.
        return apps == null || apps.isEmpty();
    }
}
