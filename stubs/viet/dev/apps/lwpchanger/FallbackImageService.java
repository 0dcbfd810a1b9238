// Stand-in for a piece of the Play services ads SDK: the image service used when the remote fetch cannot be done.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzbtn;

public interface FallbackImageService {
    PendingResult load(zzbtn request, int callingUid);
}
