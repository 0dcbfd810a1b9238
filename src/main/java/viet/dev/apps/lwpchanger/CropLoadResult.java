/*
 * Holds two public maps that start empty; a loader fills them so a crop can be found by its photo
 * or by its row id.
 */
package viet.dev.apps.lwpchanger;

import java.util.HashMap;

/**
 * Every saved crop, looked up by folder then file name (byFolder), and by row id (byId).
 */
public class CropLoadResult {
    public HashMap<String, HashMap<String, CropData>> byFolder = new HashMap<>();

    public HashMap<Integer, CropData> byId = new HashMap<>();
}
