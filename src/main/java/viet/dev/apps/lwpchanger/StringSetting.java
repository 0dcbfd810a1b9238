/*
 * Writes its string with putString under its key; the ConfigKey constructor takes the key from the
 * config key.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * A string preference entry, such as an ad unit id or a JSON list from the config.
 */
public class StringSetting extends Stat {
    public final String value;

    public StringSetting(String key, String value) {
        super(key);
        this.value = value;
    }

    public StringSetting(ConfigKey configKey, String value) {
        super(configKey);
        this.value = value;
    }

    @Override
    public void writeTo(SharedPreferences.Editor editor) {
        // A null value is passed on as is; for SharedPreferences.Editor, putString with null
        // removes the key.
        editor.putString(key, value);
    }
}
