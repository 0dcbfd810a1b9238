// Stand-in for a piece of ExoPlayer: a static track type that StreamMetadataWriter reads without using.
package viet.dev.apps.lwpchanger;

public final class MediaTypes {
    public static int trackType;

    private MediaTypes() {}
}
