/*
 * A data holder filled by the fetch; errorMessageId starts at -1, so it stays -1 unless the fetch
 * sets a message.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * One Flickr request's outcome from FlickrPhotoManager.fetchPage: the query as sent (with its page
 * counts filled in), the photos with their ad slots (null when none came back), and a message to
 * show instead when the request was refused (-1 for none).
 */
public class PhotoFetchResult {
    public CategoryInfo query;

    public ArrayList<PhotoItem> items;

    public int errorMessageId = -1;
}
