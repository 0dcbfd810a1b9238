// Test-only stand-in for a piece of the Android 16 framework (android.app.wallpaper.WallpaperDescription).
// Robolectric 4.18.1's ShadowWallpaperManager names this class in its method signatures; the SDK 35
// android-all jar the tests run on lacks it, so WallpaperManager's class set-up fails without it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    /** The crop of the wallpaper for each screen orientation; none are given here. */
    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
