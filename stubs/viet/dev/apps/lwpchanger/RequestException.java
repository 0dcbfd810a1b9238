// Stand-in for a piece of ExoPlayer: the HTTP data source exception.
package viet.dev.apps.lwpchanger;

import java.io.IOException;

public class RequestException extends IOException {
    public final NetworkRequest request;
    public final int errorCode;
    public final int type;

    public RequestException(String message, IOException cause, NetworkRequest request, int errorCode, int type) {
        super(message, cause);
        this.request = request;
        this.errorCode = errorCode;
        this.type = type;
    }
}
