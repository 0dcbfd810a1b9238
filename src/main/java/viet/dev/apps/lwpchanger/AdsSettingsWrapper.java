/*
 * Builds its superclass from a static factory call and adds the AdsListener type to it.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.e3;

public final class AdsSettingsWrapper extends e3 implements AdsListener {
  public AdsSettingsWrapper(AdRequestConfig adRequest) {
    super(com.google.android.gms.internal.ads.o0.L());
  }
}
