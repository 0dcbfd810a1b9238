/*
 * Gives the lock-screen changer one process-wide handle on the default SharedPreferences. Reads
 * fall back to 0, false, null or the given default when a key is absent. Writes go through
 * apply(), so the new value can be read at once in this process while the disk write happens
 * later. saveAll and apply batch several Stat writes into one editor.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The lock-screen changer's preferences (the "lockscreen_wp_*" keys and the like). It shares the
 * default preferences file with PrefsManager.
 */
public class PhotoPrefs {

    private static PhotoPrefs instance;

    private final SharedPreferences prefs;

    private PhotoPrefs(Context context) {
        // The application context is taken so the singleton holds no activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance; only the first
     * call's context is ever used.
     */
    public static synchronized PhotoPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoPrefs(context);
        }
        return instance;
    }

    public static PhotoPrefs get(Context context) {
        return getInstance(context);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /** Returns null when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes every entry in one edit. */
    public void saveAll(Stat... stats) {
        // One editor for all stats gives one apply; if a Stat throws, nothing of the batch is
        // applied.
        SharedPreferences.Editor editor = prefs.edit();
        for (Stat stat : stats) {
            stat.writeTo(editor);
        }
        editor.apply();
    }

    public void apply(Stat... stats) {
        saveAll(stats);
    }
}
