/*
 * Parses a pack's file entries and groups them by the version they serve, keeping config order
 * inside each version.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One action file of a recommended pack version: its hidden path (decoded by SecretUtils and put
 * after the server of serverIndex, or used whole when serverIndex is -1), the hash the download is
 * checked against, and a source name for the logs.
 */
public class RcmFile {
    public String url;

    public String source;

    public int serverIndex;

    public String hash;

    /**
     * The decoded path, where the config already carries it ("path"): a run whose SecretUtils
     * can't decode (no native library) hands it in here. Null: url is decoded.
     */
    public String path;

    public RcmFile(JSONObject json) {
        // Absent text fields stay null, and a missing serverIndex becomes -1, meaning the path is
        // used whole.
        url = json.optString("url", null);
        source = json.optString("source", null);
        serverIndex = json.optInt("serverIndex", -1);
        hash = json.optString("hash", null);
        path = json.optString("path", null);
    }

    /** A pack's "files" list grouped by data version; null when the pack lists none. */
    public static HashMap<Integer, ArrayList<RcmFile>> byVersion(JSONArray files) {
        // A missing array gives null rather than an empty map; an array with no object entries
        // gives an empty map.
        if (files == null) {
            return null;
        }
        HashMap<Integer, ArrayList<RcmFile>> byVersion = new HashMap<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (file == null) {
                continue;
            }
            // An entry without a version is filed under 0. Example: versions 2, 3, 2 give {2:
            // [first, third], 3: [second]}.
            int version = file.optInt("version");
            ArrayList<RcmFile> list = byVersion.get(version);
            if (list == null) {
                list = new ArrayList<>();
                byVersion.put(version, list);
            }
            list.add(new RcmFile(file));
        }
        return byVersion;
    }
}
