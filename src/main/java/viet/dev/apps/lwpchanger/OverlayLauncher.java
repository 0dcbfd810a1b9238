/*
 * Shows an ad overlay by passing the overlay info parcel from the factory, together with the given
 * context, to the Google ads internal overlay call. Any exception during the launch is caught and
 * dropped, so execute never throws to its caller.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.gms.ads.internal.zzt;

/** Shows an app overlay ad. */
public final class OverlayLauncher implements OverlayAction {
  public final ProviderFactory overlayInfo;

  public OverlayLauncher(ProviderFactory overlayInfo) {
    this.overlayInfo = overlayInfo;
  }

  @Override
  public final void execute(boolean success, Context context, AdViewHost glanceableView) {
    try {
      zzt.zzi();
      zzm.zza(
          context, (AdOverlayInfoParcel) overlayInfo.get(), true);
    } catch (Exception e) {
    }
  }
}
