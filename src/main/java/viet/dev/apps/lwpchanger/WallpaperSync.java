/*
 * Keeps one value in the default shared preferences: the screen size, as short side x long side,
 * that the crops were last fitted to. isSyncing compares the current size with it, and
 * onCropsChanged writes the current size. The single instance holds no state itself, so both
 * methods read everything through the context.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

/**
 * Remembers the screen size the saved crops were last brought to. While it matches the current
 * screen, the crops are used as stored.
 */
public class WallpaperSync {
    private static final String KEY_CROP_SCREEN_SIZE = "crop_data_screen_size";

    private static WallpaperSync instance;

    public static synchronized WallpaperSync getInstance() {
        if (instance == null) {
            instance = new WallpaperSync();
        }
        return instance;
    }

    /**
     * True when the crops were already brought to this screen's size.
     */
    public boolean isSyncing(Context context) {
        // With nothing stored yet the answer is false, since a size key always contains an x.
        return screenKey(context).equals(prefs(context).getString(KEY_CROP_SCREEN_SIZE, ""));
    }

    /**
     * Records that the crops now fit this screen's size.
     */
    public void onCropsChanged(Context context) {
        // apply writes to disk in the background, but an isSyncing call right after still sees the
        // new value through the in-memory preferences.
        prefs(context).edit().putString(KEY_CROP_SCREEN_SIZE, screenKey(context)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // The orientation does not matter: crops keep a region for each.
    private static String screenKey(Context context) {
        Point size = ScreenSizeProvider.getInstance().getScreenSize(context);
        // For example, 1080 by 2340 in portrait and 2340 by 1080 in landscape both give 1080x2340.
        return Math.min(size.x, size.y) + "x" + Math.max(size.x, size.y);
    }
}
