// Stand-in for a piece of the Play services ads SDK: the last step of the signals chain; the collected signals are the response.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzbtn;

public final class SignalResponseStep implements ResultMapper {
    public final SignalsGenerator generator;
    public final zzbtn request;

    public SignalResponseStep(SignalsGenerator generator, zzbtn request) {
        this.generator = generator;
        this.request = request;
    }

    @Override
    public Object apply(Object signals) {
        return signals;
    }
}
