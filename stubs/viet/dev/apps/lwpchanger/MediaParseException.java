// Stand-in for a piece of ExoPlayer: the parser exception for malformed media.
package viet.dev.apps.lwpchanger;

import java.io.IOException;

public class MediaParseException extends IOException {
    public MediaParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public static MediaParseException malformed(String message, Throwable cause) {
        return new MediaParseException(message, cause);
    }
}
