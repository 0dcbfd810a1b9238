package viet.dev.apps.lwpchanger;

import kotlin.jvm.internal.Intrinsics;

public final class TextHelper {

    /**
     * Delegates to Intrinsics.stringPlus, so a null part is written as "null".
     */
    public static String concat(String str1, String str2) {
        return Intrinsics.stringPlus(str1, str2);
    }
}
