package viet.dev.apps.lwpchanger;

/**
 * Told when a download of selected photos has finished.
 */
public interface LoadCallback2 {
    /** The position of the single photo done, or -1 for several photos or a failure. */
    void onLoaded(int position);
}
