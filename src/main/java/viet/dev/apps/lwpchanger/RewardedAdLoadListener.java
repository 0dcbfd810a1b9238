package viet.dev.apps.lwpchanger;

/**
 * Result of one rewarded ad load started by RewardedAdHelper.load.
 */
public interface RewardedAdLoadListener {
    void onLoadFailed(RewardedAdHelper ad);

    void onLoaded(RewardedAdHelper ad);
}
