/*
 * Carries one page of a video load back to the caller in three public fields, with no logic of its
 * own.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * One page of recommended videos: items holds the videos, displayItems the same videos with the
 * ad slots (null when slots are off), and reachedEnd is true once no rows are left.
 */
public class VideoLoadResult {
    public ArrayList<VideoItem> items;

    public ArrayList<VideoItem> displayItems;

    public boolean reachedEnd;
}
