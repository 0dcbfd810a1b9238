// Stand-in for an interface of the Play services ads SDK (OnH5AdsEventListener): a listener of H5 ads events.
package com.google.android.gms.ads.h5;

/**
 * Declares no method in this stub, unlike the SDK's listener, which has onH5AdsEvent(String).
 */
public interface OnH5AdsEventListener {
}
