// Stand-in for a piece of ExoPlayer: the WAV extractor's output writer interface.
package viet.dev.apps.lwpchanger;

import java.io.IOException;

public interface BlockOutputWriter {
    void reset(long timeUs);

    void init(int type, long value);

    boolean sampleData(MediaInput input, long remainingBytes) throws IOException;
}
