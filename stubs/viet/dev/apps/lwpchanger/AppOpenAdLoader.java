// Stand-in for a piece of the Play services ads SDK: a loader of app-open ads for one adapter slot.
package viet.dev.apps.lwpchanger;

public interface AppOpenAdLoader {
    void loadAppOpenAd(AdRequestConfig adRequestConfig, AdRequest adRequest, AdLoaderSlot adLoaderSlot)
            throws AdLoadException;

    Object createAppOpenAd(AdRequestConfig configuration, AdRequest request, AdLoaderSlot loadSlot)
            throws AdLoadException, AdConfigException;
}
