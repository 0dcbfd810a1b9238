/*
 * Keeps one scanned folder's photo list in the order its sort type asks for. updateIndex stores a
 * new type and calls sort, which picks a comparator and sorts files in place. The list is held by
 * reference, so the caller's list is reordered too.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The photo files of a folder album's folder, as last scanned: the folder path (name), its
 * modification time then, and the files in the album's sort order (sortType).
 */
public class DataFolder {
    public String name;

    public long lastModified;

    public int sortType;

    public ArrayList<FileEntity> files;

    public DataFolder(String name, long lastModified, int sortType, ArrayList<FileEntity> files) {
        this.name = name;
        this.lastModified = lastModified;
        this.sortType = sortType;
        this.files = files;
    }

    public int fileCount() {
        return files.size();
    }

    /**
     * Takes a new sort type and re-sorts. Returns false when the type is unchanged.
     */
    public boolean updateIndex(int sortType) {
        // The false return tells the caller nothing moved, so it can skip a refresh.
        if (this.sortType == sortType) {
            return false;
        }
        this.sortType = sortType;
        sort();
        return true;
    }

    /**
     * Sorts the files: 0 listing order, 1 name, 2 name descending, 3 size, 4 size descending, 5
     * modification time, 6 modification time descending. Other types leave the order.
     */
    public void sort() {
        Comparator<FileEntity> comparator;
        switch (sortType) {
            case 0:
                // pos holds the listing order, so this brings back the scan order after any other
                // sort.
                comparator = (a, b) -> Integer.compare(a.pos, b.pos);
                break;
            case 1:
                comparator = (a, b) -> compareNames(a.name, b.name);
                break;
            case 2:
                // Swapping the arguments reverses the order, so null names then come last instead
                // of first.
                comparator = (a, b) -> compareNames(b.name, a.name);
                break;
            case 3:
                comparator = (a, b) -> Long.compare(a.size, b.size);
                break;
            case 4:
                comparator = (a, b) -> Long.compare(b.size, a.size);
                break;
            case 5:
                comparator = (a, b) -> Long.compare(a.lastModified, b.lastModified);
                break;
            case 6:
                comparator = (a, b) -> Long.compare(b.lastModified, a.lastModified);
                break;
            default:
                return;
        }
        if (files.size() > 1) {
            // Collections.sort is stable, so files with equal keys keep their previous relative
            // order.
            Collections.sort(files, comparator);
        }
    }

    /**
     * Null names come before any name: (null, "a") gives -1, (null, null) 0 and ("a", null) 1. Two
     * names use String.compareTo, which is case-sensitive, so "B" sorts before "a".
     */
    private static int compareNames(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
