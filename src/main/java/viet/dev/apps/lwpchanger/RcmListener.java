package viet.dev.apps.lwpchanger;

/**
 * Changes of the recommended packs that the page showing them is told about.
 */
public interface RcmListener {
    /** The photos of the current pack were loaded again. */
    void onRcmPhotosReloaded();

    /** Pack data arrived, so the current pack's photos can be shown. */
    void onRcmPhotosReady();

    /** The pack list changed. */
    void onAlbumsChanged();

    /** The selection was cancelled from outside the page. */
    void onSelectionCancel();

    /** The photo at position changed, for example it was downloaded. */
    void onPhotoUpdated(int position);
}
