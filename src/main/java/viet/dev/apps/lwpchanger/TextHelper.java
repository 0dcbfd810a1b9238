package viet.dev.apps.lwpchanger;

public final class TextHelper {

    /**
     * Delegates to StringOps.concat, so null handling follows that method.
     */
    public static String concat(String str1, String str2) {
        return StringOps.concat(str1, str2);
    }
}
