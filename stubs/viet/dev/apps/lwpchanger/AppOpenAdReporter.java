// Stand-in for a piece of the Play services ads SDK: reports an app-open ad's events for its adapter; attached to the loader's event source.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.AdFormat;

public final class AppOpenAdReporter {
    public final AdRequest request;
    public final RtbAdApi adapter;
    public final AdFormat format;
    public Object eventSource;

    public AppOpenAdReporter(AdRequest request, RtbAdApi adapter, AdFormat format) {
        this.request = request;
        this.adapter = adapter;
        this.format = format;
    }

    public void attach(Object eventSource) {
        this.eventSource = eventSource;
    }
}
