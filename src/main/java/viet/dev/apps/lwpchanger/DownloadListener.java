package viet.dev.apps.lwpchanger;

/**
 * The tasks of MyLoader.startDownload: one download per param, then the end of the batch.
 */
public interface DownloadListener<P, T> {
    /** Runs in the background for one param. */
    T download(P param);

    /** Runs on the main thread after each download. */
    void onItemDownloaded(T item);

    /** Runs in the background once every download has ended. */
    void onAllDownloaded();

    /** Runs on the main thread at the very end. */
    void onComplete();
}
