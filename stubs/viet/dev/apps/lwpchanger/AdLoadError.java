// Stand-in for a piece of the Play services ads SDK: an ad-load failure carrying its type and the ad error.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public final class AdLoadError extends Exception {
    public final int type;
    public final zze error;

    public AdLoadError(int type, zze error) {
        this.type = type;
        this.error = error;
    }
}
