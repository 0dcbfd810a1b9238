// Stand-in for a piece of the Play services ads SDK: the callback AppOpenRtbLoader hands to the RTB adapter for one slot (the class use of AppOpenLoadCallback).
package viet.dev.apps.lwpchanger;

public final class AppOpenRtbCallback {
    public final AdLoaderSlot slot;
    public final Object extra;

    public AppOpenRtbCallback(AdLoaderSlot slot, Object extra) {
        this.slot = slot;
        this.extra = extra;
    }
}
