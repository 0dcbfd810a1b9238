/*
 * Holds the pair a lock-screen photo pick returns: the text to display and the photo's index
 * within its album.
 */
package viet.dev.apps.lwpchanger;

/**
 * One lock-screen photo chosen from an album: the path to show (a file path, or the stored crop
 * text when the photo has a valid crop) and the photo's position in the album.
 */
public class PhotoLiveLoadResult2 {
    public String path;

    public int index;

    public PhotoLiveLoadResult2(String path, int index) {
        this.path = path;
        this.index = index;
    }
}
