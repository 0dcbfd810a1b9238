// Stand-in for a piece of ExoPlayer: the media format of a track, built by FormatBuilder.
package viet.dev.apps.lwpchanger;

public final class TrackFormat {
    public final String id;
    public final String mimeType;
    public final long durationUs;
    public final int averageBitrate;
    public final int peakBitrate;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    public final int encoding;
    public final Object drmInitData;
    public final String language;

    public TrackFormat(FormatBuilder builder) {
        this.id = builder.id;
        this.mimeType = builder.mimeType;
        this.durationUs = builder.durationUs;
        this.averageBitrate = builder.averageBitrate;
        this.peakBitrate = builder.peakBitrate;
        this.maxInputSize = builder.maxInputSize;
        this.channelCount = builder.channelCount;
        this.sampleRate = builder.sampleRate;
        this.encoding = builder.encoding;
        this.drmInitData = builder.drmInitData;
        this.language = builder.language;
    }

    public FormatBuilder toBuilder() {
        return new FormatBuilder(this);
    }
}
