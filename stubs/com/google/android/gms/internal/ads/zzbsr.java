// Stand-in for an obfuscated class of the Play services ads SDK (zzbsr): the request the signal source collects for, made from a zzbtn.
package com.google.android.gms.internal.ads;

public final class zzbsr {
    public final Object d;
    public final String e;
    public final Object g;
    public final byte[] ms;
    public final int version;
    public final Object i;
    public final Object f;
    public final Object l;
    public final Object m;

    public zzbsr(Object d, String e, Object g, byte[] ms, int version, Object i, Object f, Object l, Object m) {
        this.d = d;
        this.e = e;
        this.g = g;
        this.ms = ms;
        this.version = version;
        this.i = i;
        this.f = f;
        this.l = l;
        this.m = m;
    }
}
