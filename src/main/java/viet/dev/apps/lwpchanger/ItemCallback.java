package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * Receives the videos of a recommended video pack loaded in the background; null when loading
 * failed.
 */
public interface ItemCallback {
    void onLoaded(ArrayList<VideoItem> items);
}
