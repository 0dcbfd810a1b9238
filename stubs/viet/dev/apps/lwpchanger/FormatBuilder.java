// Stand-in for a piece of ExoPlayer: the format builder (also named TrackFormatBuilder). -1 and the unset time mean no value.
package viet.dev.apps.lwpchanger;

public final class FormatBuilder {
    public String id;
    public String mimeType;
    public long durationUs = -9223372036854775807L;
    public int averageBitrate = -1;
    public int peakBitrate = -1;
    public int maxInputSize = -1;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int encoding = -1;
    public Object drmInitData;
    public String language;

    public FormatBuilder() {}

    public FormatBuilder(TrackFormat format) {
        this.id = format.id;
        this.mimeType = format.mimeType;
        this.durationUs = format.durationUs;
        this.averageBitrate = format.averageBitrate;
        this.peakBitrate = format.peakBitrate;
        this.maxInputSize = format.maxInputSize;
        this.channelCount = format.channelCount;
        this.sampleRate = format.sampleRate;
        this.encoding = format.encoding;
        this.drmInitData = format.drmInitData;
        this.language = format.language;
    }

    public FormatBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public FormatBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public FormatBuilder setDurationUs(long durationUs) {
        this.durationUs = durationUs;
        return this;
    }

    public FormatBuilder setAverageBitrate(int averageBitrate) {
        this.averageBitrate = averageBitrate;
        return this;
    }

    public FormatBuilder setPeakBitrate(int peakBitrate) {
        this.peakBitrate = peakBitrate;
        return this;
    }

    public FormatBuilder setMaxInputSize(int maxInputSize) {
        this.maxInputSize = maxInputSize;
        return this;
    }

    public FormatBuilder setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public FormatBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public FormatBuilder setEncoding(int encoding) {
        this.encoding = encoding;
        return this;
    }

    public FormatBuilder setDrmInitData(Object drmInitData) {
        this.drmInitData = drmInitData;
        return this;
    }

    public FormatBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public TrackFormat build() {
        return new TrackFormat(this);
    }
}
