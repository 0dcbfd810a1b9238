// Stand-in for an obfuscated class of the Play services ads SDK (util.zze): its log.
package com.google.android.gms.ads.internal.util;

import android.util.Log;

public final class zze {
    public static void zzb(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
