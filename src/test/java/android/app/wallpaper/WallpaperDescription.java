package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 type. Robolectric 4.18's ShadowWallpaperManager names it in
 * methods meant for SDK 36, and the SDK 35 android-all jar the tests run on lacks it, so
 * WallpaperManager could not even load. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
