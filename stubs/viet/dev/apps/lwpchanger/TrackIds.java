// Stand-in for a piece of ExoPlayer: the track id generator (also named TrackInit).
package viet.dev.apps.lwpchanger;

public interface TrackIds {
    void initialize();

    int getTrackId();
}
