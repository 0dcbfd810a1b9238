/*
 * Contract between the main page and each album list page. The page is told about load results,
 * lockscreen service events, scrolling and album changes. It hands back its scroll state through
 * getSaveState, the one call that returns anything; every other method only pushes an event to the
 * list.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

/**
 * What the main page tells its album list pages (the albums tab and the folder albums tab).
 */
public interface AlbumListCallbacks {
    /**
     * The lockscreen was turned on (true), so an album whose start waited for it is started now;
     * or it was not (false), so the current album's row is only redrawn.
     */
    void handleLoadFinished(boolean success);

    /**
     * The list's scroll state and waiting album; with last set the list restores at the top.
     */
    Bundle getSaveState(boolean last);

    /**
     * The activity finished loading the albums, so an empty list can be filled.
     */
    void onListLoaded();

    /**
     * A result of the lockscreen service (started an album, changed the photo, or failed).
     */
    void handleWallpaperEvent(ActionEvent event);

    void onAddAlbumRequested();

    void onPageScrolled(int offset);

    /**
     * An album became current: it moves to the top of its own list, and is started when start is
     * set.
     */
    void onAlbumUpdated(AlbumSettings album, int position, boolean start);
}
