package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * Receives a page of Flickr photos from FlickrPhotoManager.handleFetchResult: the items (null
 * when the request failed), and whether they follow the photos already shown (a page after the
 * first).
 */
public interface PhotoResultListener {
    void onPhotosLoaded(ArrayList<PhotoItem> items, boolean nextPage);
}
