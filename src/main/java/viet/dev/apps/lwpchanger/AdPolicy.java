/*
 * A lazy singleton whose public fields start at 0, false or "" and change only when the setters or
 * direct writes apply config values. The checks read those fields together with the host's state;
 * canShowAd combines the host's ads switch, the per-type config switch, the per-type click count
 * against a fixed limit and, for interstitials only, the action count.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

/**
 * The ad settings applied from the remote config (counts, on/off switches) and the questions the
 * ad code asks about them. Ad types: 0 banner, 1 interstitial, 2 rewarded, 3 native.
 */
public class AdPolicy {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD = 2;
    public static final int TYPE_NATIVE = 3;

    /**
     * Clicks per ad type allowed in one activity session; once reached, canShowAd says no.
     */
    public static final int BANNER_CLICK_LIMIT = 3;
    public static final int INTERSTITIAL_CLICK_LIMIT = 2;
    public static final int REWARD_CLICK_LIMIT = 2;
    public static final int NATIVE_CLICK_LIMIT = 3;

    /**
     * Load timeouts in milliseconds.
     */
    public static final int BANNER_TIMEOUT_MS = 15000;
    public static final int INTERSTITIAL_TIMEOUT_MS = 10000;
    public static final int REWARD_TIMEOUT_MS = 15000;
    public static final int NATIVE_TIMEOUT_MS = 10000;

    private static AdPolicy instance;

    /**
     * The checks below read these fields live, so a setter's new value affects the next call
     * without any reload.
     */
    public int fullAdCount = 0;
    public int dlSingleAdCount = 0;
    public int beforeAdCount = 0;
    public int preloadNativeCount = 0;
    public int adCropCount = 0;
    public int scheduleAdCount = 0;
    public int nativeAdCount = 0;
    public int nativeGridShowCount = 0;
    public int nativeGridStartIndex = 0;
    public int ggManagerType = 0;
    public int preloadGgAdManager = 0;
    public boolean disableAllInters = false;
    public boolean disableReward = false;
    public boolean disableBanner = false;
    public boolean disableNative = false;
    public boolean showAllBanner = false;
    public boolean disableTimeout = false;
    /**
     * Kept as the raw string passed in; nothing here parses it.
     */
    public String skipDelaySetWp = "";

    /**
     * Created on first call and never replaced, so values applied through the setters last for the
     * whole process.
     */
    public static synchronized AdPolicy getInstance() {
        if (instance == null) {
            instance = new AdPolicy();
        }
        return instance;
    }

    public void setFullAdCount(int count) {
        fullAdCount = count;
    }

    public void setDlSingleAdCount(int count) {
        dlSingleAdCount = count;
    }

    public void setBeforeAdCount(int count) {
        beforeAdCount = count;
    }

    public void setPreloadNativeCount(int count) {
        preloadNativeCount = count;
    }

    public void setAdCropCount(int count) {
        adCropCount = count;
    }

    public void setScheduleAdCount(int count) {
        scheduleAdCount = count;
    }

    public void setNativeAdCount(int count) {
        nativeAdCount = count;
    }

    public void setNativeGridShowCount(int count) {
        nativeGridShowCount = count;
    }

    public void setNativeGridStartIndex(int index) {
        nativeGridStartIndex = index;
    }

    public void setGgManagerType(int type) {
        ggManagerType = type;
    }

    public void setPreloadGgAdManager(int count) {
        preloadGgAdManager = count;
    }

    public void setDisableAllInters(boolean disabled) {
        disableAllInters = disabled;
    }

    public void setDisableReward(boolean disabled) {
        disableReward = disabled;
    }

    public void setDisableBanner(boolean disabled) {
        disableBanner = disabled;
    }

    public void setDisableNative(boolean disabled) {
        disableNative = disabled;
    }

    public void setShowAllBanner(boolean showAll) {
        showAllBanner = showAll;
    }

    public void setDisableTimeout(boolean disabled) {
        disableTimeout = disabled;
    }

    public void setSkipDelaySetWp(String listJs) {
        skipDelaySetWp = listJs;
    }

    /**
     * Premium users see no ads.
     */
    public boolean isAdFree(Context context) {
        // Read from AppStatus on each call, so a change of premium state applies at once.
        return AppStatus.getInstance().isPremiumActive(context);
    }

    public boolean shouldShowAds(Context context) {
        return !isAdFree(context);
    }

    /**
     * Banners switched off by config.
     */
    public boolean isAdsBlocked(BaseAdActivity host) {
        // The answer comes from the config switch alone; the host does not change it.
        return disableBanner;
    }

    /**
     * With the timeout switched off by config, a blocked banner stays blocked: the host's retry
     * count is not advanced.
     */
    public boolean isIdleSkipped(BaseAdActivity host) {
        return disableTimeout;
    }

    /**
     * The config's "show all banners" switch: the banner is shown on every screen and refreshed
     * on resume.
     */
    public boolean isShowAllBanner(BaseAdActivity host) {
        return showAllBanner;
    }

    public boolean isInterstitialAllowed(BaseAdActivity host) {
        // The host's own ads switch is checked before the config switch; either one being off
        // blocks the type.
        return !host.isAdsDisabled() && !disableAllInters;
    }

    public boolean isRewardAllowed(BaseAdActivity host) {
        return !host.isAdsDisabled() && !disableReward;
    }

    public boolean isNativeAllowed(BaseAdActivity host) {
        return !host.isAdsDisabled() && !disableNative;
    }

    /**
     * Fixed constants whatever the host or config, so changing a limit means changing the
     * constant.
     */
    public int getBannerLimit(BaseAdActivity host) {
        return BANNER_CLICK_LIMIT;
    }

    public int getInterstitialLimit(BaseAdActivity host) {
        return INTERSTITIAL_CLICK_LIMIT;
    }

    public int getRewardLimit(BaseAdActivity host) {
        return REWARD_CLICK_LIMIT;
    }

    public int getNativeLimit(BaseAdActivity host) {
        return NATIVE_CLICK_LIMIT;
    }

    public int getBannerTimeout(BaseAdActivity host) {
        return BANNER_TIMEOUT_MS;
    }

    public int getInterstitialTimeout(BaseAdActivity host) {
        return INTERSTITIAL_TIMEOUT_MS;
    }

    public int getRewardTimeout(BaseAdActivity host) {
        return REWARD_TIMEOUT_MS;
    }

    public int getNativeTimeout(BaseAdActivity host) {
        // Like the click limits, every timeout is a constant; disableTimeout is not consulted
        // here.
        return NATIVE_TIMEOUT_MS;
    }

    /**
     * Actions to let pass before the first full-screen ad (config ERC_NUM_SHOW_AD_BFR_INT).
     */
    public int getSkipLimit(BaseAdActivity host) {
        // Just the stored count; this class keeps no tally of actions.
        return beforeAdCount;
    }

    /**
     * Whether an ad of the type may be shown now. monitorLength is the number of actions counted
     * since the last ad of that type: an interstitial waits for the configured count
     * (ERC_NUM_SHOW_FULL_AD_INT); the other types have no action count. No ad of a type whose
     * click limit the host has reached.
     */
    public boolean canShowAd(BaseAdActivity host, int type, int monitorLength) {
        // A host with ads disabled gets false for every type before any per-type check.
        if (host.isAdsDisabled()) {
            return false;
        }
        switch (type) {
            case TYPE_BANNER:
                // Example: with banners enabled and 2 clicks counted, 2 < 3 allows a banner; after
                // the third click it stops.
                return !disableBanner && host.countClickBanner < getBannerLimit(host);
            case TYPE_INTERSTITIAL:
                // Example: with fullAdCount 3, monitorLength 2 gives false and 3 gives true; with
                // fullAdCount 0 every call passes this test.
                return isInterstitialAllowed(host)
                        && host.countClickInterstitial < getInterstitialLimit(host)
                        && monitorLength >= fullAdCount;
            // Rewarded and native ads ignore monitorLength; only the switches and click counts
            // decide.
            case TYPE_REWARD:
                return isRewardAllowed(host) && host.countClickReward < getRewardLimit(host);
            case TYPE_NATIVE:
                return isNativeAllowed(host) && host.countClickNative < getNativeLimit(host);
            // Any type other than 0 to 3 is never allowed.
            default:
                return false;
        }
    }
}
