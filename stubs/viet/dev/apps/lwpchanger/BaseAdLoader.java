// Stand-in for a piece of the Play services ads SDK: a built ad loader: its event source, its callback and its ad.
package viet.dev.apps.lwpchanger;

public interface BaseAdLoader {
    Object getEventSource();

    Object getCallback();

    Object getAd();
}
