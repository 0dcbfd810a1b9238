/*
 * Pairs a preference key, held by Stat, with a long value and writes it through putLong; the
 * caller still has to apply or commit the editor.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * A long preference entry, such as a time stamp.
 */
public class LongSetting extends Stat {
    public final long value;

    public LongSetting(String key, long value) {
        super(key);
        this.value = value;
    }

    public LongSetting(ConfigKey configKey, long value) {
        super(configKey);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        editor.putLong(key, value);
    }
}
