/*
 * Builds a pending signals result for a zzbtn request. It starts from an immediate null future and
 * maps it through AdRequestMapper on the executor. That future runs as a GMS_SIGNALS task on the
 * task runner, whose result the signal source collects. Finally, the collected value is mapped
 * through SignalResponseStep on the same executor.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.ads.zzbsr;
import com.google.android.gms.internal.ads.zzbtn;

public final class SignalsGenerator {
    public final AdTaskRunner signalsService;
    public final SignalExecutor executor;
    public final SignalSource signalSource;

    public SignalsGenerator(final SignalExecutor executor, final SignalSource signalSource, final AdTaskRunner signalsService) {
        this.executor = executor;
        this.signalSource = signalSource;
        this.signalsService = signalsService;
    }

    public final PendingResult getSignals(final zzbtn request) {
        final SignalResponseStep responseStep = new SignalResponseStep(this, request);
        final PendingResult empty = FutureUtils.immediate(null);
        final AdRequestMapper requestStep = new AdRequestMapper(request);
        final PendingResult requestFuture = FutureUtils.transform(empty, requestStep, this.executor);
        return FutureUtils.transform(this.signalsService.startTask(AdTaskType.GMS_SIGNALS, requestFuture).then(result -> this.signalSource.collect((zzbsr) result)).build(), responseStep, this.executor);
    }
}
