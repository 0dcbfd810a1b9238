// Stand-in for a piece of the Play services ads SDK: makes an ad error from a failure (the one an AdLoadError carries, else an internal error with the failure's message).
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public final class AdErrors {
    public static zze fromThrowable(Throwable error, Object request) {
        if (error instanceof AdLoadError) {
            return ((AdLoadError) error).error;
        }
        return new zze(0, error.getMessage(), "undefined", null, null);
    }
}
