// Stand-in for a piece of the Play services ads SDK: the ad's web view, as far as listeners are added to it.
package viet.dev.apps.lwpchanger;

public interface AdWebView {
    void addEventListener(String key, ClickEventListener listener);
}
