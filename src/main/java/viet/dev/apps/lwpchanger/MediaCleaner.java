/*
 * Decides when the download folder cleanup is due: shouldClean compares the time markCleaned
 * stored in prefs with now, so a caller checks first and marks after cleaning.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

/**
 * How often the app's download folder is cleaned of files the database does not know: at most
 * once a day, timed by pref "time_clean_my_folder".
 */
public class MediaCleaner {
    private static final String PREF_TIME = "time_clean_my_folder";

    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    private static MediaCleaner instance;

    public static synchronized MediaCleaner getInstance() {
        if (instance == null) {
            instance = new MediaCleaner();
        }
        return instance;
    }

    public boolean shouldClean(Context context) {
        long last = PrefsManager.getInstance(context).getLong(PREF_TIME);
        // Math.abs makes a stored time a day or more in the future count as due too, so a clock
        // moved back does not block cleaning.
        return Math.abs(System.currentTimeMillis() - last) >= INTERVAL;
    }

    public void markCleaned(Context context) {
        PrefsManager.getInstance(context).putLong(PREF_TIME, System.currentTimeMillis());
    }
}
