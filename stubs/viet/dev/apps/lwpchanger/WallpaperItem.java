// Stand-in for a piece of an unidentified library: the result item PublishResultTask publishes (no members are used).
package viet.dev.apps.lwpchanger;

public final class WallpaperItem {
}
