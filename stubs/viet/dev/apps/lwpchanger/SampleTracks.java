// Stand-in for a piece of ExoPlayer: the track output's sample-data helper that reads from a MediaInput.
package viet.dev.apps.lwpchanger;

import java.io.EOFException;
import java.io.IOException;

public final class SampleTracks {
    private SampleTracks() {}

    /** Reads up to length bytes into the track; -1 at the end of the input when that is allowed. */
    public static int writeSampleData(SampleTrack track, MediaInput input, int length, boolean allowEndOfInput) throws IOException {
        ParsableBuffer buffer = new ParsableBuffer(length);
        int read = input.read(buffer.getData(), 0, length);
        if (read == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        buffer.setLimit(read);
        track.writeData(buffer, read);
        return read;
    }
}
