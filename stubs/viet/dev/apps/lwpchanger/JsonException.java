// Stand-in for a piece of an unidentified library: the checked exception of JsonConverter.
package viet.dev.apps.lwpchanger;

public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
