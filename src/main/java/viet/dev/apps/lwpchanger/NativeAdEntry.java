/*
 * Wraps one native ad. The constructor starts the load at once, and the load callback runs
 * onLoaded and logs clicks under the unit id. Owners check isLoaded or set onLoaded, call
 * createView to show the ad, and call destroy to release it.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.view.View;

/**
 * One native ad slot (for example a page of the detail pager). It starts loading when made;
 * createView gives its view once loaded.
 */
public class NativeAdEntry {
    public final int index;
    public final String unitId;
    public PlaceholderAd sdkAd;
    /** Runs once the ad has loaded (a slot shown while loading is then bound again). */
    public Runnable onLoaded = null;

    public NativeAdEntry(Context context, String unitId, int index) {
        this.index = index;
        this.unitId = unitId;
        this.sdkAd = new PlaceholderAd(context, unitId, PlaceholderAd.FORMAT_NATIVE);
        this.sdkAd.load(new PlaceholderAd.Callback() {
            @Override
            public void onAdLoaded(PlaceholderAd ad) {
                // A load that finishes before onLoaded is set runs nothing, so a caller that sets
                // it late must also check isLoaded.
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }

            @Override
            public void onAdFailedToLoad(PlaceholderAd ad, int errorCode) {
            }

            @Override
            public void onAdClicked(PlaceholderAd ad) {
                Analytics.log("AdNative", NativeAdEntry.this.unitId);
            }
        });
    }

    public boolean isLoaded() {
        return sdkAd != null && sdkAd.isLoaded();
    }

    /**
     * The ad view, or null while not loaded.
     */
    public View createView(Context context) {
        return sdkAd == null ? null : sdkAd.createView(context);
    }

    public void destroy() {
        if (sdkAd != null) {
            sdkAd.destroy();
            // Nulling sdkAd makes later isLoaded calls return false and createView return null,
            // and a second destroy does nothing.
            sdkAd = null;
        }
    }
}
