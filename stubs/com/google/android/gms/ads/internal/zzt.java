// Stand-in for an obfuscated class of the Play services ads SDK (zzt): the holder of its shared parts (the overlay launcher and the utilities).
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.gms.ads.internal.util.zzs;

public final class zzt {
    private static final zzm overlayLauncher = new zzm();
    private static final zzs utilities = new zzs();

    public static zzm zzi() {
        return overlayLauncher;
    }

    public static zzs zzp() {
        return utilities;
    }
}
