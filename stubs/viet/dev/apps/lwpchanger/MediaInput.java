// Stand-in for a piece of ExoPlayer: the data reader; read returns -1 at the end of the input.
package viet.dev.apps.lwpchanger;

import java.io.IOException;

public interface MediaInput {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
