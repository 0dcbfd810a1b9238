/*
 * Declares an empty final class that cannot be subclassed.
 */
package viet.dev.apps.lwpchanger;

public final class WallpaperConstants
{
}
