// Stand-in for an obfuscated class of the Play services ads SDK (zzm): shows an ad overlay. There is no ad overlay activity in this build, so nothing is shown.
package com.google.android.gms.ads.internal.overlay;

import android.content.Context;

public final class zzm {
    public static void zza(Context context, AdOverlayInfoParcel overlayInfo, boolean allowed) {
    }
}
