// Stand-in for a piece of the Play services ads SDK: maps a failure to an ad error.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public interface ErrorMapper {
    zze toAdError(Throwable error);
}
