package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * The Flickr screen's side of the activity's Flickr loads.
 */
public interface DownloadCallback {
    /** The stored query and photos are ready; show them scrolled to position. */
    void onResult(int position);

    /** Photos of a query arrived: a first page, or the next page when nextPage is true. */
    void onPhotosLoaded(ArrayList<PhotoItem> items, boolean nextPage);
}
