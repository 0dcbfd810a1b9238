/*
 * Adapts ConfigKey lookups to LocalDataSource by reading key.key and narrowing long to int and
 * double to float.
 */
package viet.dev.apps.lwpchanger;

/**
 * The remote config store (LocalDataSource) as a config source.
 */
public class LocalDataStore extends ConfigData2 {

    private final LocalDataSource source;

    public LocalDataStore(LocalDataSource source) {
        this.source = source;
    }

    @Override
    public boolean getBool(ConfigKey key) {
        return source.getBoolean(key.key);
    }

    @Override
    public int getInt(ConfigKey key) {
        // The cast keeps only the low 32 bits, so 3000000000 becomes -1294967296.
        return (int) source.getLong(key.key);
    }

    @Override
    public long getLong(ConfigKey key) {
        return source.getLong(key.key);
    }

    @Override
    public float getDouble(ConfigKey key) {
        return (float) source.getDouble(key.key);
    }

    @Override
    public String getString(ConfigKey key, String suffix) {
        // The suffix is appended to the key before lookup; for example, key "a" with suffix "_x"
        // reads "a_x".
        return source.getString(key.key + suffix);
    }
}
