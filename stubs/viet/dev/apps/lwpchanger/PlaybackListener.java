// Stand-in for a piece of a video player library: the playback listener VideoPlayerBase takes (no members are used).
package viet.dev.apps.lwpchanger;

public interface PlaybackListener {
}
