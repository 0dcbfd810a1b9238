// Stand-in for an obfuscated class of the Play services ads SDK (e3): a builder base made from the message o0.L() gives.
package com.google.android.gms.internal.ads;

public class e3 {
    protected final o0 message;

    public e3(o0 message) {
        this.message = message;
    }
}
