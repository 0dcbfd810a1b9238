// Stand-in for a piece of the Play services ads SDK: a loaded rewarded ad (not the app-facing RewardedAd).
package viet.dev.apps.lwpchanger;

public interface RewardedAd extends LoadedAd {
}
