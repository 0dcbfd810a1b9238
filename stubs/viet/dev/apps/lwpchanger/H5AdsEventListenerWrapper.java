// Stand-in for a piece of the Play services ads SDK: wraps an OnH5AdsEventListener for a remote call.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.h5.OnH5AdsEventListener;

public final class H5AdsEventListenerWrapper {
    public final OnH5AdsEventListener listener;

    public H5AdsEventListenerWrapper(OnH5AdsEventListener listener) {
        this.listener = listener;
    }
}
