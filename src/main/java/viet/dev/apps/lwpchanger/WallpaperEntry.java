/*
 * Pairs a folder album's item list with its sort type and the folder's modification time, so a
 * kept list can be checked against the folder before it is reused.
 */
package viet.dev.apps.lwpchanger;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo list of one folder album as MainActivity keeps it in memory (keyed by the folder
 * path). typeSort is the sort type the list is in; the screens that search a list also use an
 * entry to hand back the list with the index they found in typeSort. lastModified is the folder's
 * modification time when the list was read from it.
 */
public class WallpaperEntry {
    public ArrayList<AlbumItem> items;

    public int typeSort;

    public long lastModified;

    public WallpaperEntry(ArrayList<AlbumItem> items, int typeSort, long lastModified) {
        this.items = items;
        this.typeSort = typeSort;
        this.lastModified = lastModified;
    }

    /**
     * True while the folder still has the modification time it had when the list was read, that
     * is, no file was added to it or removed from it since.
     */
    public boolean matches(String folderPath) {
        // A null path never matches. File.lastModified gives 0 for a missing folder, so a missing
        // folder matches only an entry stored with 0.
        return folderPath != null && new File(folderPath).lastModified() == lastModified;
    }
}
