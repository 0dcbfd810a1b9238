/*
 * Single callback by which a folder-tree load hands back its result and says how it was produced.
 */
package viet.dev.apps.lwpchanger;

/**
 * Receives the tree of photo folders from FileLoader, on the main thread: null when the scan
 * failed; sorted is true when the tree came from a re-sort rather than a scan.
 */
public interface DirectoryLoadCallback {
    void onLoaded(DirectoryEntity directory, boolean sorted);
}
