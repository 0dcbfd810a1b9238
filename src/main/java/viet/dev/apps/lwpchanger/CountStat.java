/*
 * Pairs a preference key with an int. writeTo only puts the value into the given editor; the
 * caller must still commit or apply that editor.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * An int preference entry, such as an ad counter or an int config value.
 */
public class CountStat extends Stat {
    public final int value;

    public CountStat(String key, int value) {
        super(key);
        this.value = value;
    }

    public CountStat(ConfigKey configKey, int value) {
        super(configKey);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }
}
