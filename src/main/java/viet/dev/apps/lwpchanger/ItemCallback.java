package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * Receives the videos of a recommended video pack loaded in the background; null when loading
 * failed.
 */
public interface ItemCallback {
    /** The first page of the pack, to be shown scrolled to position and offset. */
    void deliver(ArrayList<VideoItem> items, int position, int offset);

    /** The next page of the pack shown; null or empty when there is nothing more. */
    void onLoaded(ArrayList<VideoItem> items);
}
