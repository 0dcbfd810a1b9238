// Stand-in for a piece of Google datatransport (cct): the network connection info value.
package viet.dev.apps.lwpchanger;

public abstract class NetworkInfo2 {
    public abstract NetworkType getNetworkType();

    public abstract MobileSubtype getMobileSubtype();
}
