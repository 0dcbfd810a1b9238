/*
 * Plain result holder whose fields stay null and 0 until the lookup code fills them.
 */
package viet.dev.apps.lwpchanger;

/**
 * The answer of Flickr's people.findByUsername: the user's id (nsid), or, when the call failed,
 * Flickr's error code (1: no such user, 100: invalid API key).
 */
public class FlickrUserLookup {
    public String nsid;

    public int errorCode;
}
