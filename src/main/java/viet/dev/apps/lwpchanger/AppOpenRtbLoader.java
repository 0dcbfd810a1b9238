/*
 * Loads and builds app open ads through a real-time bidding adapter held in the slot.
 * loadAppOpenAd passes the bid response, server parameters and request parcel to the adapter,
 * together with a callback bound to the slot and the slot's listener. createAppOpenAd builds a
 * loader through the factory, wires a reporter to the loader's event source and hands the loader's
 * callback to the slot listener before returning the loader's ad. Both methods cast the slot's
 * adapter to RtbAdApi, so the slot must hold one.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.util.zze;

/** Loads app open ads using ad configurations from RTB. */
public final class AppOpenRtbLoader implements AppOpenAdLoader {

  public final Context context;
  public final AdLoaderFactory adLoaderProvider;

  public AppOpenRtbLoader(Context context, AdLoaderFactory adLoaderProvider) {
    this.context = context;
    this.adLoaderProvider = adLoaderProvider;
  }

  @Override
  public final void loadAppOpenAd(
      AdRequestConfig adRequestConfig, AdRequest adRequest, AdLoaderSlot adLoaderSlot)
      throws AdLoadException {
    try {
      // If the slot holds another adapter type, this cast throws ClassCastException, which is not
      // caught and is not turned into AdLoadException.
      RtbAdApi rtbAdapter = (RtbAdApi) adLoaderSlot.adapter;
      rtbAdapter.setAdapterSettings(adRequest.adapterSettings);
      rtbAdapter.loadRtbAppOpenAd(
          adRequest.bidResponse,
          adRequest.serverParams.toString(),
          adRequestConfig.requestInfo.details.requestParcel,
          WrappedObjects.wrap(context),
          new AppOpenRtbCallback(adLoaderSlot, null),
          (RtbAdapterListener) adLoaderSlot.listener);
    } catch (RemoteException e) {
      zze.zzb("Remote exception loading an app open RTB ad", e);
      // The remote failure is logged and then rethrown wrapped, so callers only have to handle
      // AdLoadException.
      throw new AdLoadException(e);
    }
  }

  @Override
  public final Object createAppOpenAd(
      AdRequestConfig configuration, AdRequest request, AdLoaderSlot loadSlot)
      throws AdLoadException, AdConfigException {
    AppOpenAdReporter reporterBuddy =
        new AppOpenAdReporter(request, (RtbAdApi) loadSlot.adapter, AdFormat.APP_OPEN_AD);
    BaseAdLoader adLoader =
        adLoaderProvider.create(
            new AdRequestContext(configuration, request, loadSlot.adapterName),
            new ReporterModule(reporterBuddy, null),
            new AdSettings(request.settings));
    // The reporter is attached only after the factory returns, because the loader whose events it
    // reports does not exist when the reporter is constructed.
    reporterBuddy.attach(adLoader.getEventSource());
    ((LoadResultListener) loadSlot.listener).setAdapterResult(adLoader.getCallback());
    return adLoader.getAd();
  }
}
