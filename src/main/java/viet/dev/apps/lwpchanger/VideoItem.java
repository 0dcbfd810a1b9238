/*
 * Holds one recommended video's row fields, its thumbnail fields, its download state and, for ad
 * slots, the slot flag and type. The url setters pass the given address with the matching server
 * field to PhotoItem.resolveUrl, so server and serverThumb must be set before setUrl and
 * setUrlThumb.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

/**
 * One recommended video (a row of tblDataVideoRcm). An ad slot between the videos is a VideoItem
 * with isSlot set.
 */
public class VideoItem {
    public int id;

    public int albumId;

    public int idDb;

    public String dataId;

    public int dataIndex;

    /** 1 when url is a full address; otherwise url is relative to server. */
    public int typeUrl;

    public int type;

    public int verData;

    public String server;

    public String name;

    public String extension;

    public String url;

    public String serverThumb;

    public String nameThumb;

    public String extensionThumb;

    public String urlThumb;

    public int width;

    public int height;

    public int length;

    public int duration;

    /** 1 once downloaded. */
    public int downloaded;

    public int downloadIndex;

    /** 1 when saved while premium. */
    public int savedByPremium;

    public boolean inCache;

    public boolean isSlot;

    public int slotType;

    public void setName(String name) {
        this.name = name;
    }

    public void setNameThumb(String nameThumb) {
        this.nameThumb = nameThumb;
    }

    public void setUrl(Context activity, String url) {
        this.url = PhotoItem.resolveUrl(server, url);
    }

    public void setUrlThumb(Context activity, String urlThumb) {
        this.urlThumb = PhotoItem.resolveUrl(serverThumb, urlThumb);
    }

    /**
     * True when the video was downloaded.
     */
    public boolean checkInCache() {
        // Only downloaded is read; the inCache field is not consulted.
        return downloaded == 1;
    }
}
