// Stand-in for a piece of the Play services ads SDK: an ad-load failure.
package viet.dev.apps.lwpchanger;

public final class AdLoadException extends Exception {
    public AdLoadException(Throwable cause) {
        super(cause);
    }
}
