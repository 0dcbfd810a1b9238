/*
 * Holds a save location as an unchangeable value: the constructor sets all three fields once and
 * the getters only read them back, so a different location always needs a new instance.
 */
package viet.dev.apps.lwpchanger;

/**
 * Where downloaded photos are saved: the app's internal storage, or a folder the user picked (its
 * full path, and the path as shown to the user).
 */
public class ConfigStore {
    private final boolean internalStorage;

    private final String savePath;

    private final String displayPath;

    public ConfigStore(boolean internalStorage, String savePath, String displayPath) {
        this.internalStorage = internalStorage;
        this.savePath = savePath;
        this.displayPath = displayPath;
    }

    public boolean isInternalStorage() {
        return internalStorage;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getDisplayPath() {
        return displayPath;
    }
}
