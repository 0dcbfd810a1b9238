// Stand-in for a piece of ExoPlayer: the track output (also named SampleWriter).
package viet.dev.apps.lwpchanger;

public interface SampleTrack {
    void setFormat(TrackFormat format);

    void writeData(ParsableBuffer data, int length);

    void writeSampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
