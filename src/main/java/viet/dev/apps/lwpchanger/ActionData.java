/*
 * Holds the values of one read action file in final fields set by the single constructor; the
 * getters and the two public fields hand them back as given, and nothing here parses JSON, reads
 * the file or checks any value for null.
 */
package viet.dev.apps.lwpchanger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The action file of one recommended pack version, read: the rows to add ("actionAdd"), the map
 * of server names ("urlInfo"), whether rows may update stored ones ("hasUpdate"), the default
 * type of the rows ("typeData"), where it came from, its version and the file itself.
 */
public class ActionData {
    private final String key;

    private final int albumId;

    /**
     * getItems returns this same JSONArray, not a copy, so rows added or removed through it are
     * seen by every other holder of this object.
     */
    private final JSONArray items;

    private final JSONObject nameMap;

    private final boolean updateMode;

    private final int defaultType;

    public final String source;

    public final int version;

    /**
     * Only the reference is kept; this class never deletes or reopens the file.
     */
    private final File tmpFile;

    public ActionData(String key, int albumId, JSONArray items, JSONObject nameMap, boolean updateMode, int defaultType, String source, int version, File tmpFile) {
        this.key = key;
        this.albumId = albumId;
        this.items = items;
        this.nameMap = nameMap;
        this.updateMode = updateMode;
        this.defaultType = defaultType;
        this.source = source;
        this.version = version;
        this.tmpFile = tmpFile;
    }

    public String getKey() {
        return key;
    }

    public int getAlbumId() {
        return albumId;
    }

    public JSONArray getItems() {
        return items;
    }

    public JSONObject getNameMap() {
        return nameMap;
    }

    public boolean isUpdateMode() {
        return updateMode;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public File getTmpFile() {
        return tmpFile;
    }
}
