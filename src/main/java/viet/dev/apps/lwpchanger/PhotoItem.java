/*
 * Carries the data of one grid entry, whether from the recommended or downloaded tables or from
 * Flickr, plus UI state such as selection and an attached download. getName derives a file name.
 * setUrl and setUrlThumb store addresses after resolveUrl joins relative ones to server, so server
 * must be set before they are called.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.text.TextUtils;

/**
 * One photo in the app's grids: a recommended photo (tblPhotoRcm), a Flickr photo, or a
 * downloaded photo (tblFlickrDL). An ad slot between the photos is a PhotoItem with isSlot set.
 */
public class PhotoItem {
    public int id;

    public int albumId;

    public int idDb;

    public int photoIndex;

    /** 1 when url is a full address; otherwise url is relative to server. */
    public int typeUrl;

    public int typePhoto;

    public int verData;

    public String photoId;

    public String fileName;

    public String flickrId;

    public String server;

    public String url;

    public String nameThumb;

    public String urlThumb;

    public String nameOriginal;

    public String urlOriginal;

    public String serverThumb;

    public String serverOriginal;

    public int width;

    public int height;

    public int widthOriginal;

    public int heightOriginal;

    public int isFav;

    public int favId;

    public boolean fromFlickr;

    public boolean isDownloaded;

    /** Set once the photo was set as wallpaper. */
    public boolean isApplied;

    public CropData cropData;

    /** Set when a copy of the photo is already in the app's secondary (cache) folder. */
    public boolean cached;

    /** Set while the photo is picked in a grid's select mode. */
    public boolean selected;

    /** The photo's adapter position, kept with a selection. */
    public int position;

    public boolean isSlot;

    public int slotType;

    /** The download running for this item, or null; MainActivity detaches it when the task ends. */
    public DownloadTask downloadTask;

    /** A download task is attached to this item. */
    public boolean isLoaded() {
        return downloadTask != null;
    }

    /**
     * The photo's file name: fileName, or else the last part of url.
     */
    public String getName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (!TextUtils.isEmpty(url)) {
            // For example url "a/b/c.jpg" gives "c.jpg"; a url with no slash is returned whole,
            // because lastIndexOf gives -1.
            return url.substring(url.lastIndexOf('/') + 1);
        }
        // Here fileName is null or empty, so that value is returned as it is.
        return fileName;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    public void clearSelected() {
        selected = false;
    }

    public void setUrl(Context activity, String url) {
        this.url = resolveUrl(server, url);
    }

    public void setUrlThumb(Context activity, String urlThumb) {
        this.urlThumb = resolveUrl(server, urlThumb);
    }

    /**
     * A relative address is joined to the server's address; a full one is kept.
     */
    static String resolveUrl(String server, String url) {
        // The url is kept unchanged when either part is empty, when the url is already absolute,
        // or when server is not an http or https address.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server) || url.startsWith("http://") || url.startsWith("https://") || !(server.startsWith("http://") || server.startsWith("https://"))) {
            return url;
        }
        return server.endsWith("/") || url.startsWith("/") ? server + url : server + "/" + url;
    }
}
