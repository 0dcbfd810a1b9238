/*
 * Reads config values straight from the JSON object with org.json's opt methods, which never throw
 * and give a fallback for a missing name.
 */
package viet.dev.apps.lwpchanger;

import org.json.JSONObject;

/**
 * The app's own config file (myDataConfig.json) as a config source: a JSON object whose names are
 * the ConfigKey names.
 */
public class ConfigReader extends ConfigData2 {

    private final JSONObject json;

    public ConfigReader(JSONObject json) {
        this.json = json;
    }

    @Override
    public boolean getBool(ConfigKey key) {
        // A missing name reads as false; the string "true" also reads as true.
        return json.optBoolean(key.key);
    }

    @Override
    public int getInt(ConfigKey key) {
        // A missing name reads as 0; a numeric string is converted.
        return json.optInt(key.key);
    }

    @Override
    public long getLong(ConfigKey key) {
        return json.optLong(key.key);
    }

    @Override
    public float getDouble(ConfigKey key) {
        // The double is narrowed to float, the type ConfigData2 returns.
        return (float) json.optDouble(key.key, 0.0);
    }

    @Override
    public String getString(ConfigKey key, String suffix) {
        // The suffix is appended to the key's name before the lookup, so an empty suffix reads the
        // plain name.
        return json.optString(key.key + suffix);
    }
}
