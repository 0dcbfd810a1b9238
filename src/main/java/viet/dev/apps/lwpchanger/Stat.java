/*
 * The base of batch entries: each subclass puts its own typed value into the given editor under
 * key. Committing the editor is left to the caller.
 */
package viet.dev.apps.lwpchanger;

import android.content.SharedPreferences;

/**
 * One preference entry (a key and a typed value) to be written in a batch. Each kind of value
 * writes itself into the editor of the store that saves the batch.
 */
public abstract class Stat {
    public final String key;

    public Stat(String key) {
        this.key = key;
    }

    public Stat(ConfigKey configKey) {
        // Takes its key from the config key, so config entries and plain entries write alike.
        this(configKey.key);
    }

    public abstract void writeTo(SharedPreferences.Editor editor);
}
