/*
 * Gives the app one process-wide handle on the default SharedPreferences, addressed by plain
 * strings or by ConfigKey. A ConfigKey read uses its key string, so a ConfigKey and a plain key
 * with the same text reach the same entry. Reads fall back to 0, false or null when a key is
 * absent; writes go through apply().
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences: stored config values (by ConfigKey) and other app settings. It shares the
 * default preferences file with PhotoPrefs, so every part of the app sees the same values.
 */
public class PrefsManager {

    private static PrefsManager instance;

    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        // The application context is taken so the singleton holds no activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized lazy creation: the first caller's context is the only one ever used.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public static PrefsManager get(Context context) {
        return getInstance(context);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getInt(ConfigKey key) {
        return getInt(key.key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** Returns null when nothing is stored under the key. */
    public String getString(ConfigKey key) {
        return getString(key.key, null);
    }

    /** A decimal config value (stored as a float by DoubleStat); 0 when nothing is stored. */
    public float getFloat(ConfigKey key) {
        // A value stored under this key with another type, such as an int, makes this throw
        // ClassCastException.
        return prefs.getFloat(key.key, 0f);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes every entry in one edit. */
    public void saveAll(Stat... stats) {
        // One editor for all stats gives one apply; a Stat that throws leaves the whole batch
        // unapplied.
        SharedPreferences.Editor editor = prefs.edit();
        for (Stat stat : stats) {
            stat.writeTo(editor);
        }
        editor.apply();
    }
}
