/*
 * Each callback receives the BannerAd concerned, so one listener can serve several banners.
 */
package viet.dev.apps.lwpchanger;

/**
 * Result of one banner load started by BannerAd.load.
 */
public interface AdLoadListener {
    void onAdFailed(BannerAd ad);

    void onAdLoaded(BannerAd ad);
}
