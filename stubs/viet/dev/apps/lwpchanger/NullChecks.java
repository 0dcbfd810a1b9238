// Stand-in for a piece of ExoPlayer: the null assertion helper.
package viet.dev.apps.lwpchanger;

public final class NullChecks {
    private NullChecks() {}

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
