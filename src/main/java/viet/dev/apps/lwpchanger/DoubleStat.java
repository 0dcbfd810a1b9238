/*
 * Holds a named decimal setting and writes it into a preferences editor; the caller commits it.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * A decimal preference entry from the config; preferences keep it as a float, which getConfigFloat reads.
 */
public class DoubleStat extends Stat {
    public final double value;

    public DoubleStat(String key, double value) {
        super(key);
        this.value = value;
    }

    public DoubleStat(ConfigKey configKey, double value) {
        super(configKey);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        // The cast to float keeps only about seven significant digits, so the stored value can
        // differ slightly from the double.
        editor.putFloat(key, (float) value);
    }
}
