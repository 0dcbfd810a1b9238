// Stand-in for a piece of the Play services ads SDK: a trace event of an ad load, built for a reporter.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public interface TraceEvent {
    void setSuccess(boolean success);

    void setResponseId(String responseId);

    void setAdapterInfo(String adapterInfo);

    void setError(zze error);

    void setThrowable(Throwable error);

    Object build();
}
