/*
 * Lets the app read a config value the same way from either source, and compare the two sources.
 * compareStrict compares by numeric value, and compareLoose by how many JSON entries a list holds.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * One source of the app's config, read by ConfigKey: the remote config store (LocalDataStore) or
 * the app's own config file (ConfigReader). A value the source does not hold reads as false, 0 or
 * "".
 */
public abstract class ConfigData2 {

    public abstract boolean getBool(ConfigKey key);

    public abstract int getInt(ConfigKey key);

    public abstract long getLong(ConfigKey key);

    /** Read as a float, the type of the fields and preferences that keep these values. */
    public abstract float getDouble(ConfigKey key);

    public String getString(ConfigKey key) {
        // With no suffix, the plain key name is read.
        return getString(key, "");
    }

    /** The value stored under the key's name followed by suffix, for example ERC_BLACKLIST2. */
    public abstract String getString(ConfigKey key, String suffix);

    /**
     * Compares a number, such as a version: 1 when this source's value is higher, -1 when the
     * other's is, 0 when they are equal.
     */
    public int compareStrict(ConfigData2 other, ConfigKey key) {
        // Example: a value of 12 here against 10 in other gives 1.
        return Long.compare(getLong(key), other.getLong(key));
    }

    /**
     * Compares a JSON array list by its number of entries: 1 when this source's list is longer,
     * -1 when the other's is, 0 when both have as many. An empty value has none; a non-empty
     * value that is not a JSON array counts as one entry.
     */
    public int compareLoose(ConfigData2 other, ConfigKey key) {
        return Integer.compare(countEntries(getString(key)), countEntries(other.getString(key)));
    }

    private static int countEntries(String value) {
        // A null or empty value counts as zero entries.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // For example, "[1,2,3]" counts as 3.
            return new JSONArray(value).length();
        } catch (Exception e) {
            // Text that does not parse as an array, such as a single id, counts as one entry.
            return 1;
        }
    }
}
