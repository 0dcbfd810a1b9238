// Stand-in for a piece of ExoPlayer: the WAV seek map, holding the values SampleBlockWriter gives it.
package viet.dev.apps.lwpchanger;

public final class BlockSeekMap {
    public final WaveHeader header;
    public final int framesPerBlock;
    public final int type;
    public final long value;

    public BlockSeekMap(WaveHeader header, int framesPerBlock, int type, long value) {
        this.header = header;
        this.framesPerBlock = framesPerBlock;
        this.type = type;
        this.value = value;
    }
}
