// Stand-in for a piece of the Android 16 SDK: Robolectric 4.18.1's ShadowWallpaperManager names
// this type in its method signatures, and the SDK 35 android-all jar the tests run on lacks it,
// so WallpaperManager could not load at all. Only the type is needed, never an instance.
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
