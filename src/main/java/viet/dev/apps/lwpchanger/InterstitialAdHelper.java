/*
 * Wraps a PlaceholderAd of interstitial format. load builds a new ad, dropping any earlier one,
 * and reports whether it is ready; show hands the shared onClosed runnable to the ad's close
 * callback. destroy and release clear both the ad and the pending runnable.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;

/**
 * One full-screen (interstitial) ad: load it, show it once, and release it.
 */
public class InterstitialAdHelper {
    public final Activity activity;
    public final String unitId;
    public PlaceholderAd sdkAd = null;
    public Runnable onClosed = null;

    public InterstitialAdHelper(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /**
     * Starts a load; onResult receives true when the ad is ready and false when it failed.
     */
    public void load(ResultListener onResult) {
        // Any earlier ad is destroyed and its pending close action dropped before a new one is
        // made, so one helper holds one ad at a time.
        destroy();
        sdkAd = new PlaceholderAd(activity, unitId, PlaceholderAd.FORMAT_INTERSTITIAL);
        sdkAd.load(new PlaceholderAd.Callback() {
            @Override
            public void onAdLoaded(PlaceholderAd ad) {
                if (onResult != null) {
                    onResult.onResult(true);
                }
            }

            @Override
            public void onAdFailedToLoad(PlaceholderAd ad, int errorCode) {
                if (onResult != null) {
                    onResult.onResult(false);
                }
            }

            @Override
            public void onAdClicked(PlaceholderAd ad) {
                Analytics.log("AdInterstitial", unitId);
            }

            @Override
            public void onAdClosed(PlaceholderAd ad) {
                // The runnable is taken and cleared before it runs, so one show runs it at most
                // once, and a runnable that calls show again can set a fresh one.
                Runnable closed = onClosed;
                onClosed = null;
                if (closed != null) {
                    closed.run();
                }
            }
        });
    }

    public boolean isLoaded() {
        return sdkAd != null && sdkAd.isLoaded();
    }

    /**
     * Shows the loaded ad; onClosed runs when it is closed. Returns false, without running
     * onClosed, when there is no loaded ad.
     */
    public boolean show(Runnable onClosed) {
        if (!isLoaded()) {
            return false;
        }
        this.onClosed = onClosed;
        boolean shown = sdkAd.show(activity);
        // When the ad doesn't show, the runnable is cleared so a later close can't run it; the
        // caller handles the false result.
        if (!shown) {
            this.onClosed = null;
        }
        return shown;
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        onClosed = null;
        if (sdkAd != null) {
            sdkAd.destroy();
            sdkAd = null;
        }
    }

    public interface ResultListener {
        void onResult(boolean loaded);
    }
}
