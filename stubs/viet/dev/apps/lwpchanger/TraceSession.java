// Stand-in for a piece of the Play services ads SDK: a trace session that collects events of an ad load.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public interface TraceSession {
    void setResponseId(String responseId);

    void setAdapterInfo(String adapterInfo);

    void setError(zze error);

    void addEvent(TraceEvent event);

    void finish();
}
