/*
 * Holds one entry of the photo pack list, either parsed from a JSON config object or made as the
 * local pack. isValid and isLocal classify an entry by its key and numbers. differsFrom compares
 * the identifying and displayed fields, and clone copies every field into a new object.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import viet.dev.apps.lwpchanger.app.MyApplication;

/**
 * A recommended photo pack from the config list ("id", "key", "title", "version", "minLogin").
 * The pack without a key is the local one: the photos already downloaded, always first in the
 * pack list.
 */
public class AlbumInfo {
    public int id;

    /** Prefix of the pack's version prefs ("<key>_currentVer", ...) and data files. */
    public String key;

    public String title;

    /** The newest data version the config offers. */
    public int latestVersion;

    /** The data version the app reads from the database. */
    public int index;

    /** How many app launches are needed before the pack is offered; 0 or less means at once. */
    public int minLoginCount;

    /** The action files of each version ("files" entries, as in RcmAlbum), tried in list order. */
    public HashMap<Integer, ArrayList<RcmFile>> filesByVersion;

    /**
     * The local pack, titled as the downloaded photos.
     */
    public AlbumInfo() {
        // The downloaded photos are MainActivity's list -1.
        id = -1;
        try {
            // Any failure while reading the string is printed and leaves title null instead of
            // stopping construction.
            title = MyApplication.getContext().getString(R.string.lbl_from_flickr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing "id", "version" or "minLogin" read as 0, and a missing "key" or "title" reads as
     * null. index is not in the JSON and stays 0.
     */
    public AlbumInfo(JSONObject json, Context context) {
        id = json.optInt("id");
        key = json.optString("key", null);
        title = json.optString("title", null);
        latestVersion = json.optInt("version");
        minLoginCount = json.optInt("minLogin");
        filesByVersion = RcmFile.byVersion(json.optJSONArray("files"));
    }

    /**
     * A pack from the config needs an id, a key and at least one data version.
     */
    public boolean isValid() {
        // Example: id 4, a non-empty key and version 2 give a valid pack. An empty key or version
        // 0 does not.
        return id > 0 && !TextUtils.isEmpty(key) && latestVersion > 0;
    }

    public boolean isLocal() {
        return TextUtils.isEmpty(key);
    }

    /**
     * The data version the database rows of this pack are read with.
     */
    public int getSubId() {
        return index;
    }

    public boolean differsFrom(AlbumInfo other) {
        // A null other always counts as different. minLoginCount and filesByVersion are not
        // compared.
        return other == null || id != other.id || latestVersion != other.latestVersion || index != other.index || !TextUtils.equals(key, other.key) || !TextUtils.equals(title, other.title);
    }

    @Override
    public AlbumInfo clone() {
        // new AlbumInfo() first sets the local id and title, and these are then overwritten.
        // filesByVersion is assigned, not copied, so both objects share the same map.
        AlbumInfo copy = new AlbumInfo();
        copy.id = id;
        copy.key = key;
        copy.title = title;
        copy.latestVersion = latestVersion;
        copy.index = index;
        copy.minLoginCount = minLoginCount;
        copy.filesByVersion = filesByVersion;
        return copy;
    }
}
