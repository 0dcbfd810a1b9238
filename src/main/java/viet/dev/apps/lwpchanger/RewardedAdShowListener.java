/*
 * Callers implement this pair to learn how one rewarded ad showing ended.
 */
package viet.dev.apps.lwpchanger;

/**
 * Events of one rewarded ad show: onRewarded when the reward is earned, then onClosed; shown is
 * false when the ad could not be shown at all.
 */
public interface RewardedAdShowListener {
    void onRewarded();

    void onClosed(boolean shown);
}
