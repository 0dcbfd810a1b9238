/*
 * A callback contract for PhotoLiveLoader's two kinds of result; because it is called off the main
 * thread, an implementation must post to the main thread before touching views.
 */
package viet.dev.apps.lwpchanger;

/**
 * Receives PhotoLiveLoader's results, off the main thread: the photo chosen for the lock screen
 * (null when there is none), and a folder album's freshly scanned or re-sorted folder.
 */
public interface PhotoCallback {
    void onPhoto(PhotoLiveLoadResult2 photo);

    void onFolder(DataFolder folder);
}
