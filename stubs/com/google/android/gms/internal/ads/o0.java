// Stand-in for an obfuscated class of the Play services ads SDK (o0): a message; L() gives its default instance.
package com.google.android.gms.internal.ads;

public final class o0 {
    private static final o0 defaultInstance = new o0();

    public static o0 L() {
        return defaultInstance;
    }
}
