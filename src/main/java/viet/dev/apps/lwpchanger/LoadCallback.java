package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * Receives photo lists the activity loads in the background.
 */
public interface LoadCallback {
    /** A fresh list, to be shown scrolled to position and offset; null when loading failed. */
    void onLoaded(ArrayList<PhotoItem> photos, int position, int offset);

    /** The next page of the list shown; null or empty when there is nothing more. */
    void onLoaded(ArrayList<PhotoItem> photos);
}
