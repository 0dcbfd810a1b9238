/*
 * Parses one pack entry of the config and tells whether it differs from the copy already held.
 * dataVersion is never read from JSON: it is the version the app holds, while latestVersion is the
 * config's.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A recommended pack: its id and the data version the app holds for it.
 * A video pack is read from one entry of the config's video pack list (the same fields as a photo
 * pack, AlbumInfo):
 * {"id", "key", "version" (the latest), "minLogin", "files": [{"version", "url", "source",
 * "serverIndex", "hash"}]}.
 */
public class RcmAlbum implements Cloneable {
    public int id;

    public int dataVersion;

    public String key;

    public int latestVersion;

    public int minLoginCount;

    /** The action files of each version, tried in list order. */
    public HashMap<Integer, ArrayList<RcmFile>> filesByVersion;

    public RcmAlbum() {
    }

    public RcmAlbum(JSONObject json) {
        id = json.optInt("id");
        // A missing key stays null, which isValid rejects.
        key = json.optString("key", null);
        latestVersion = json.optInt("version");
        minLoginCount = json.optInt("minLogin");
        // Null when the entry has no files array.
        filesByVersion = RcmFile.byVersion(json.optJSONArray("files"));
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /** A pack needs an id, a key and at least one data version. */
    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(key) && latestVersion > 0;
    }

    public boolean differsFrom(RcmAlbum other) {
        // Null counts as changed; only id, latest version and key are compared. Example: the same
        // id and key with version 3 against 4 gives true.
        return other == null || id != other.id || latestVersion != other.latestVersion
                || !TextUtils.equals(key, other.key);
    }

    @Override
    public RcmAlbum clone() {
        try {
            // The clone is shallow, so both copies share one filesByVersion map.
            return (RcmAlbum) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
