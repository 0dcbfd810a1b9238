/*
 * Lists the three wallpaper destinations a photo can be set to: home, lock, or both.
 */
package viet.dev.apps.lwpchanger;

/**
 * Which wallpaper a photo is set as.
 */
public enum WallpaperTarget {
    HOME_SCREEN,
    LOCK_SCREEN,
    BOTH
}
