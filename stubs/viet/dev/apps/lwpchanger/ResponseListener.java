// Stand-in for a piece of an unidentified library: the listener a published result is handed to.
package viet.dev.apps.lwpchanger;

public interface ResponseListener {
    void onResponse(Integer requestCode, WallpaperItem item);
}
