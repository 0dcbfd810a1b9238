package viet.dev.apps.lwpchanger;

import java.io.Serializable;

/**
 * Plain data holder with public fields, set directly and never checked.
 */
public class AlbumSettings implements Serializable {
    public int id;

    public String title;

    public int photoCount;

    public double sortOrder;

    /**
     * 0 for an album of chosen photos, 1 for a folder album (custom), whose title holds the
     * folder path.
     */
    public int typeAlbum;

    /** Position of the current photo in the album. */
    public int currentPhoto;

    /** Path of the current photo, shown as the cover. */
    public String urlCover;

    /** Sort type of a folder album. */
    public int typeSort;

    /** Number of photos of an album of chosen photos. */
    public int numPhoto;

    public int typeWp;

    public AlbumSettings() {
    }

    public AlbumSettings(int typeAlbum) {
        this.typeAlbum = typeAlbum;
    }

    /**
     * True for a folder album.
     */
    public boolean isCustom() {
        return typeAlbum == 1;
    }
}
