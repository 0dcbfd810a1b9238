// Stand-in for a piece of the Play services ads SDK: a module that could not be loaded.
package viet.dev.apps.lwpchanger;

public final class DynamiteLoadException extends Exception {
    public DynamiteLoadException(Throwable cause) {
        super(cause);
    }
}
