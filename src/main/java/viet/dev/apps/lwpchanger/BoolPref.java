/*
 * Pairs a key with a fixed boolean value, which writeTo puts into a preferences editor.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * A boolean preference entry, such as a feature switch or a config flag.
 */
public class BoolPref extends Stat {
    public final boolean value;

    public BoolPref(String key, boolean value) {
        super(key);
        this.value = value;
    }

    public BoolPref(ConfigKey configKey, boolean value) {
        super(configKey);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        // Only stages the value in the editor; the caller still has to apply or commit it.
        editor.putBoolean(key, value);
    }
}
