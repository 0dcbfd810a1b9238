// Stand-in for an obfuscated class of the Play services ads SDK (zzbtn): a signals request, with the fields the ads pieces read (e is the URL, b the extras).
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class zzbtn {
    public final Bundle b;
    public final Object d;
    public final String e;
    public final Object f;
    public final Object g;
    public final Object i;
    public final Object l;
    public final Object m;

    public zzbtn(Bundle b, Object d, String e, Object f, Object g, Object i, Object l, Object m) {
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.i = i;
        this.l = l;
        this.m = m;
    }
}
