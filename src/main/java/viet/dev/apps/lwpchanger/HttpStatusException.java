/*
 * A request failure that keeps the HTTP status code, URL, response headers and raw body for
 * callers; its message is "Response code: " followed by the code, e.g. "Response code: 404".
 */
package viet.dev.apps.lwpchanger;

import java.io.IOException;
import java.util.Map;

public final class HttpStatusException extends RequestException {
    public final byte[] body;
    public final Map headers;
    public final int statusCode;
    public final String url;

    public HttpStatusException(int responseCode, String rawUrl, IOException error, Map responseHeaders, NetworkRequest request, byte[] responseBody) {
        super("Response code: " + responseCode, error, request, 2004, 1);
        this.statusCode = responseCode;
        this.url = rawUrl;
        this.headers = responseHeaders;
        this.body = responseBody;
    }
}
