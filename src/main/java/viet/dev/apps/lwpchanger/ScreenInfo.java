/*
 * Keeps one process-wide cache of the screen size. update stores an activity's reported metrics.
 * The first getSize with nothing stored asks ScreenSizeProvider and caches that answer too. Every
 * read and write of the size is synchronized on the single instance, so a report and a read cannot
 * interleave.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels as the activity last reported it (update), or, before any report,
 * as the default display gives it; and the height of the system navigation bar.
 */
public class ScreenInfo {
    /**
     * Lazily created by getInstance under the class lock, so every caller shares one cached size.
     */
    private static ScreenInfo instance;

    private int width;

    private int height;

    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    /**
     * Takes the full size of the display (system bars included). A null or empty report keeps the
     * size held.
     */
    public synchronized void update(DisplayMetrics metrics) {
        if (metrics != null && metrics.widthPixels > 0 && metrics.heightPixels > 0) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
    }

    /**
     * The full screen size, system bars included.
     */
    public synchronized Point getSize(Context context) {
        // A size of 0 means neither update nor an earlier fallback has filled the cache; once one
        // has, later calls answer from the fields without asking the display.
        if (width <= 0 || height <= 0) {
            Point size = ScreenSizeProvider.getInstance().getScreenSize(context);
            width = size.x;
            height = size.y;
        }
        // Returns a fresh Point on every call, so a caller that changes it cannot alter the cached
        // values.
        return new Point(width, height);
    }

    /**
     * The full screen height, system bars included.
     */
    public int getHeight(Context context) {
        return getSize(context).y;
    }

    /**
     * The height the system gives its navigation bar, or 0 when it has none.
     */
    public int getNavigationBarHeight(Context context) {
        // Looks the dimension up by name in the platform's own resources; an id of 0 means the
        // system defines none, which gives 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
