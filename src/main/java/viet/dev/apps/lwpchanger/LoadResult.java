/*
 * A plain holder of one loaded page with public mutable fields; until set, the lists are null and
 * reachedEnd is false.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * One page of photos: items holds the photos, displayItems the same photos with the ad slots
 * (null when slots are off), and reachedEnd is true once no rows are left.
 */
public class LoadResult {
    public ArrayList<PhotoItem> items;

    public ArrayList<PhotoItem> displayItems;

    public boolean reachedEnd;
}
