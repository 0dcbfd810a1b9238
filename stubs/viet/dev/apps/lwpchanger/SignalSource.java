// Stand-in for a piece of the Play services ads SDK: collects signals for a request.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzbsr;

public interface SignalSource {
    Object collect(zzbsr request);
}
