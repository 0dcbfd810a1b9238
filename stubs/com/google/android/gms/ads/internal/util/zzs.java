// Stand-in for an obfuscated class of the Play services ads SDK (zzs): its utilities; zzy tells a URL the remote image service cannot fetch (not a network URL).
package com.google.android.gms.ads.internal.util;

import android.webkit.URLUtil;

public final class zzs {
    public static boolean zzy(String url) {
        return !URLUtil.isNetworkUrl(url);
    }
}
