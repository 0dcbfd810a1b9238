// Stand-in for a piece of ExoPlayer: the WAV format header values.
package viet.dev.apps.lwpchanger;

public final class WaveHeader {
    public final int channelCount;
    public final int sampleRate;
    public final int blockSize;
    public final int bitsPerSample;

    public WaveHeader(int channelCount, int sampleRate, int blockSize, int bitsPerSample) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.blockSize = blockSize;
        this.bitsPerSample = bitsPerSample;
    }
}
