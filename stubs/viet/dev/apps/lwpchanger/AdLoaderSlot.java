// Stand-in for a piece of the Play services ads SDK: one adapter slot of an ad load.
package viet.dev.apps.lwpchanger;

public final class AdLoaderSlot {
    public final String adUnitId;
    public final Object adapter;
    public final Object listener;
    public final String adapterName;

    public AdLoaderSlot(String adUnitId, Object adapter, Object listener, String adapterName) {
        this.adUnitId = adUnitId;
        this.adapter = adapter;
        this.listener = listener;
        this.adapterName = adapterName;
    }
}
