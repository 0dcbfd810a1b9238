// Stand-in for a piece of the Kotlin runtime: string concatenation, done by the real Intrinsics.stringPlus.
package viet.dev.apps.lwpchanger;

import kotlin.jvm.internal.Intrinsics;

public final class StringOps {
    private StringOps() {}

    public static String concat(String first, String second) {
        return Intrinsics.stringPlus(first, second);
    }
}
