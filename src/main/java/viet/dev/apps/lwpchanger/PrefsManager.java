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
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public static PrefsManager get(Context context) {
        return getInstance(context);
    }

    public int getInt(ConfigKey key) {
        return prefs.getInt(key.key, 0);
    }

    public boolean getBoolean(ConfigKey key) {
        return prefs.getBoolean(key.key, false);
    }

    /** Returns null when nothing is stored under the key. */
    public String getString(ConfigKey key) {
        return prefs.getString(key.key, null);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes every entry in one edit. */
    public void saveAll(Stat... stats) {
        SharedPreferences.Editor editor = prefs.edit();
        putAll(editor, stats);
        editor.apply();
    }

    /** Puts each entry under its key with the type of its value. */
    static void putAll(SharedPreferences.Editor editor, Stat... stats) {
        for (Stat stat : stats) {
            if (stat instanceof BoolPref) {
                editor.putBoolean(stat.key, ((BoolPref) stat).value);
            } else if (stat instanceof CountStat) {
                editor.putInt(stat.key, ((CountStat) stat).value);
            } else if (stat instanceof LongSetting) {
                editor.putLong(stat.key, ((LongSetting) stat).value);
            } else if (stat instanceof StringSetting) {
                editor.putString(stat.key, ((StringSetting) stat).value);
            } else if (stat instanceof DoubleStat) {
                editor.putFloat(stat.key, (float) ((DoubleStat) stat).value);
            }
        }
    }
}
