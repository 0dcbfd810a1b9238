// Stand-in for an obfuscated class of the Play services ads SDK (zzx): used by DtsHeaderParser only as a parameter type.
package com.google.android.gms.internal.ads;

public final class zzx {
}
