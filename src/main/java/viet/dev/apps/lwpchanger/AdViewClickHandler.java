/*
 * Forwards a click on an ad to the ad view's click listener and, when a remote flag is on, to its
 * event delegate as well. The view is looked up again on every event, so a click that arrives
 * after the view is gone does nothing at all.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class AdViewClickHandler implements ClickEventListener {
  /**
   * Held weakly so this listener does not keep the ad view alive. Once the view is collected,
   * events are ignored.
   */
  public final WeakReference<AdContainer> adView;

  public AdViewClickHandler(AdContainer adView,
      AdViewParams viewParams) {
    this.adView = new WeakReference<>(adView);
  }

  @Override
  public final void onEvent(Object view, Map clickSignals) {
    AdContainer view2 = adView.get();
    if (view2 == null) {
      return;
    }
    // The click listener is told first, whatever the flag says.
    AdContainer.getAdClickListener(view2).onAdClicked();
    // Extra event calls happen only when this flag is on. zzs also requires a non-empty "sccg"
    // entry in the click signals.
    if ((Boolean) zzba.zzc().b(AdsFlags.clickFlag)) {
      AdContainer.getEventDelegate(view2).zzr();
      if (!TextUtils.isEmpty((CharSequence) clickSignals.get("sccg"))) {
        AdContainer.getEventDelegate(view2).zzs();
      }
    }
  }
}
