// Stand-in for a piece of ExoPlayer: the extractor output (also named TrackContainer).
package viet.dev.apps.lwpchanger;

public interface MediaOutput {
    SampleTrack track(int id, int type);

    void setSeekMap(BlockSeekMap seekMap);
}
