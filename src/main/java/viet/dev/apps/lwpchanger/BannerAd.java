/*
 * Wraps one SDK banner through its life. load creates the SDK ad and reports to the host's
 * listeners. pause and resume forward to the SDK and switch the active flag, and destroy releases
 * everything. isActive reports the active flag together with a non-null view.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;
import android.view.View;

/**
 * One banner from one ad config (network id). It loads through the ads SDK, then holds the ad
 * view until destroyed. index is the position of its config in the host's config list.
 */
public class BannerAd {
    public final String id;
    public final String unitId;
    public int index = 0;
    public PlaceholderAd sdkAd = null;
    public View view = null;
    public boolean active = false;

    public BannerAd(String id, String unitId) {
        this.id = id;
        this.unitId = unitId;
    }

    public String getId() {
        return id;
    }

    /**
     * True while a loaded banner is neither paused nor destroyed.
     */
    public boolean isActive() {
        return active && view != null;
    }

    public View getView() {
        return view;
    }

    /**
     * Loads the banner; the load listener hears the outcome and the click listener hears taps,
     * with this banner's id as the network key.
     */
    public void load(BaseAdActivity host, AdLoadListener loadListener, AdClickListener clickListener) {
        // Releases any earlier SDK ad and view first, so a reload starts clean.
        destroy();
        // An empty or null unit id falls back to the banner id from config ERC_GG_BANNER_ID.
        String unit = TextUtils.isEmpty(unitId) ? host.getConfigString(ConfigKey.ERC_GG_BANNER_ID) : unitId;
        sdkAd = new PlaceholderAd(host, unit, PlaceholderAd.FORMAT_BANNER);
        sdkAd.load(new PlaceholderAd.Callback() {
            @Override
            public void onAdLoaded(PlaceholderAd ad) {
                view = ad.createView(host);
                // A loaded ad that yields no view is reported as a failure.
                active = view != null;
                if (view == null) {
                    loadListener.onAdFailed(BannerAd.this);
                } else {
                    loadListener.onAdLoaded(BannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(PlaceholderAd ad, int errorCode) {
                active = false;
                loadListener.onAdFailed(BannerAd.this);
            }

            @Override
            public void onAdClicked(PlaceholderAd ad) {
                // With a null click listener, taps are ignored.
                if (clickListener != null) {
                    clickListener.onAdClicked(id);
                }
            }
        });
    }

    public void pause() {
        active = false;
        if (sdkAd != null) {
            sdkAd.pause();
        }
    }

    public void resume() {
        if (sdkAd != null) {
            sdkAd.resume();
        }
        // Only a banner that has a view becomes active again.
        active = view != null;
    }

    public void destroy() {
        active = false;
        if (sdkAd != null) {
            sdkAd.destroy();
            // Cleared so a second destroy, or one before any load, does nothing to the SDK.
            sdkAd = null;
        }
        view = null;
    }
}
