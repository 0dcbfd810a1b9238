// Stand-in for an obfuscated class of the Play services ads SDK (zzba): zzc() gives the reader of the ads flags.
package com.google.android.gms.ads.internal.client;

import viet.dev.apps.lwpchanger.AdFlag;

public final class zzba {
    private static final zzba flags = new zzba();

    public static zzba zzc() {
        return flags;
    }

    public Object b(AdFlag flag) {
        return flag.value();
    }
}
