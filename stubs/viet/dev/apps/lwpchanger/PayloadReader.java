// Stand-in for a piece of ExoPlayer: the TS payload reader interface (ChunkedReader implements it).
package viet.dev.apps.lwpchanger;

public interface PayloadReader {
    void init(TimeAdjuster adjuster, MediaOutput output, TrackIds idGenerator);

    void seek();

    void consume(ParsableBuffer data, int packetFlags);
}
