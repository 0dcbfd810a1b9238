/*
 * A plain result holder: items is the editor's display list, and filesByFolder maps each folder to
 * the set of file names in it.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The photos of one lock-screen album for the editor, in album order, with the ad slots mixed
 * in, and the file names of the album grouped by folder.
 */
public class PhotoLiveLoadResult {
    public ArrayList<AlbumItem> items;

    public HashMap<String, HashSet<String>> filesByFolder;
}
