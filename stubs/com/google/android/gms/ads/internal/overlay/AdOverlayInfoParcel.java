// Stand-in for a class of the Play services ads SDK (AdOverlayInfoParcel): the description of an ad overlay.
package com.google.android.gms.ads.internal.overlay;

public final class AdOverlayInfoParcel {
}
