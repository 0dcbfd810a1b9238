/*
 * Carries one photo's identity and state between the database, the lists and the download code.
 * Its path is rebuilt from folderPath and fileName on every call.
 */
package viet.dev.apps.lwpchanger;

import java.io.File;

/**
 * One photo of a lock-screen album: a row of an album of chosen photos, or a file of a folder
 * album. index is the photo's position in the album (for a folder album, in the folder listing).
 */
public class AlbumItem {
    public int id;

    public int albumId;

    public String fileName;

    public String folderPath;

    public int index;

    /** The photo's saved crop, or null. */
    public CropData cropData;

    public long size;

    public long lastModified;

    /** The photo's description text, filled in by MainActivity.loadItemInfo. */
    public String description;

    /** Set once the description was looked up, so an empty one is not fetched again. */
    public boolean descriptionLoaded;

    /** Set when the photo is marked as a favorite. */
    public boolean favorite;

    public File getFile() {
        return new File(getPath());
    }

    public String getPath() {
        // The path is joined with "/" on every call. A null folderPath or fileName appears as the
        // text "null" in the path.
        return folderPath + "/" + fileName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isCropped() {
        // A crop counts only when its data passes isValid, so a crop that is present but invalid
        // reads as not cropped.
        return cropData != null && cropData.isValid();
    }

    /**
     * True for an ad slot placed between the photos.
     */
    public boolean isViewType() {
        // This class always answers false.
        return false;
    }

    /** The download running for this item, or null; MainActivity detaches it when the task ends. */
    public DownloadTask downloadTask;

    /** A download task is attached to this item. */
    public boolean isLoaded() {
        return downloadTask != null;
    }
}
