/*
 * Owns at most one ad at a time: load replaces any earlier one, show routes reward and close
 * events to that showing's listener, and destroy releases the ad and forgets the listener. The
 * shown flag tells onClosed whether the ad appeared.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;

/**
 * One rewarded ad: load it, show it once (the reward is earned when the shown ad is closed), and
 * destroy it.
 */
public class RewardedAdHelper {
    public final Activity activity;
    public final String unitId;
    public PlaceholderAd sdkAd = null;
    public RewardedAdShowListener showListener = null;
    public boolean shown = false;

    public RewardedAdHelper(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void load(RewardedAdLoadListener listener) {
        // Destroying first also drops a pending show listener, so a listener waiting on the old ad
        // is never told it closed.
        destroy();
        sdkAd = new PlaceholderAd(activity, unitId, PlaceholderAd.FORMAT_REWARDED);
        sdkAd.load(new PlaceholderAd.Callback() {
            @Override
            public void onAdLoaded(PlaceholderAd ad) {
                // Load outcomes go to the listener given to load; reward and close go to
                // showListener instead.
                if (listener != null) {
                    listener.onLoaded(RewardedAdHelper.this);
                }
            }

            @Override
            public void onAdFailedToLoad(PlaceholderAd ad, int errorCode) {
                if (listener != null) {
                    listener.onLoadFailed(RewardedAdHelper.this);
                }
            }

            @Override
            public void onAdShown(PlaceholderAd ad) {
                shown = true;
            }

            @Override
            public void onAdClicked(PlaceholderAd ad) {
                Analytics.log("AdReward", unitId);
            }

            @Override
            public void onRewarded(PlaceholderAd ad) {
                if (showListener != null) {
                    showListener.onRewarded();
                }
            }

            @Override
            public void onAdClosed(PlaceholderAd ad) {
                // The listener is cleared before it is called, so a repeated close does not reach
                // it twice, and a show started inside onClosed keeps its own listener.
                RewardedAdShowListener closed = showListener;
                showListener = null;
                if (closed != null) {
                    closed.onClosed(shown);
                }
            }
        });
    }

    public boolean isLoaded() {
        return sdkAd != null && sdkAd.isLoaded();
    }

    /**
     * Shows the loaded ad. When there is none, the listener is told at once with
     * onClosed(false).
     */
    public void show(RewardedAdShowListener listener) {
        // Reset so a true from an earlier showing can't reach this one's onClosed.
        shown = false;
        showListener = listener;
        // A missing ad and a refused show end alike: the listener is cleared before it is told, as
        // a real close does.
        if (!isLoaded() || !sdkAd.show(activity)) {
            showListener = null;
            if (listener != null) {
                listener.onClosed(false);
            }
        }
    }

    public void destroy() {
        showListener = null;
        if (sdkAd != null) {
            sdkAd.destroy();
            sdkAd = null;
        }
    }
}
