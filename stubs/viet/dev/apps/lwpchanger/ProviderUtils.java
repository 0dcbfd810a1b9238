// Stand-in for a piece of Dagger-generated Play services code: the null check of provided values.
package viet.dev.apps.lwpchanger;

public final class ProviderUtils {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
