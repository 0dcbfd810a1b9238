// Stand-in for a piece of the Play services ads SDK: tracks how ad loads end.
package viet.dev.apps.lwpchanger;

public interface LoadTracker {
    void onLoaded(LoadedAd ad);

    void onFailed();
}
