/*
 * Finishes a rewarded ad load future. onSuccess wires the loader's listener to the ad and notifies
 * it before tracing success. onFailure maps the throwable to an error, notifies the pending ad or
 * the loader's listener, reports and records the failure, then traces it. Both do this under the
 * loader's monitor, so they don't interleave with other code locking that loader.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

/**
 * Completes a rewarded ad load. Both outcomes do their work while holding the loader's lock, and
 * each sends its trace event either to the session or to the reporter, never to both.
 */
public final class RewardedAdLoadCompletion implements FutureResultCallback {
    public final RewardedAdLoader loader;
    public final LoadTracker tracker;
    public final TraceSession traceSession;
    /**
     * Completed by whichever outcome runs, then added to the session or built for the reporter.
     */
    public final TraceEvent traceEvent;
    public final LoadParams params;

    public RewardedAdLoadCompletion(RewardedAdLoader loader, LoadTracker tracker, TraceSession traceSession, TraceEvent traceEvent, LoadParams params) {
        this.loader = loader;
        this.tracker = tracker;
        this.traceSession = traceSession;
        this.traceEvent = traceEvent;
        this.params = params;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A result of another type throws ClassCastException here, before the lock is taken.
        LoadedAd ad = (RewardedAd) obj;
        synchronized (this.loader) {
            // The listener is attached before loaded is reported, so events from the ad already
            // reach it.
            ad.getEventEmitter().setListener(RewardedAdLoader.listenerOf(this.loader));
            // The tracker hears of the load before the listener, whose onAdLoaded runs later on
            // the executor.
            this.tracker.onLoaded(ad);
            RewardedAdLoader adLoader = this.loader;
            // onAdLoaded runs on the loader's executor, while onAdMetadataChanged is called
            // directly on this thread.
            RewardedAdLoader.executorOf(adLoader).execute(RewardedAdLoader.listenerOf(adLoader)::onAdLoaded);
            RewardedAdLoader.listenerOf(this.loader).onAdMetadataChanged();
            // With tracing on and a session present, the event goes into the session, which is
            // finished. Otherwise it is built and submitted below.
            if ((Boolean) TracingFlags.enabled.value()) {
                TraceSession session = this.traceSession;
                if (session != null) {
                    // On this route the response id and adapter info go on the session, and the
                    // event carries only the success flag.
                    session.setResponseId(ad.getResponseInfo().responseId);
                    session.setAdapterInfo(ad.getAdapterInfo().toJson());
                    this.traceEvent.setSuccess(true);
                    session.addEvent(this.traceEvent);
                    session.finish();
                    return;
                }
            }
            // Reached when tracing is off or no session exists; the response id and adapter info
            // then go on the event itself before it is built.
            TraceReporter reporter = RewardedAdLoader.reporterOf(this.loader);
            this.traceEvent.setResponseId(ad.getResponseInfo().responseId);
            this.traceEvent.setAdapterInfo(ad.getAdapterInfo().toJson());
            this.traceEvent.setSuccess(true);
            reporter.submit(this.traceEvent.build());
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        zze error;
        // The error is mapped before taking the lock; a pending ad supplies its own mapper.
        PendingAd pendingAd = (PendingAd) RewardedAdLoader.pendingOf(this.loader).current();
        if (pendingAd == null) {
            error = AdErrors.fromThrowable(th, null);
        } else {
            ErrorMapper mapper = pendingAd.getErrorMapper();
            error = mapper.toAdError(th);
        }
        synchronized (this.loader) {
            // With a pending ad, its failure listener and a queued FailureNotifier are told;
            // otherwise the loader's listener is told and load failure is dispatched.
            if (pendingAd != null) {
                pendingAd.getFailureListener().onAdFailed(error);
                // The pending ad's failure listener is told at once, while the FailureNotifier
                // runs later on the loader's executor.
                RewardedAdLoader.executorOf(this.loader).execute(new FailureNotifier(this, error));
            } else {
                RewardedAdLoader.listenerOf(this.loader).onAdFailedToLoad(error);
                // A component is built from the stored load params to reach the dispatcher that
                // announces the load failure.
                RewardedAdLoader.createComponent(this.loader, this.params).getEventSources().getListeners().getDispatcher().dispatchLoadFailed();
            }
            // The error is reported and tracked in both cases, before the trace branch.
            ErrorReporter.report(error.zza, th, "RewardedAdLoader.onFailure");
            // The tracker hears of the failure after the listeners and before any trace.
            this.tracker.onFailed();
            if ((Boolean) TracingFlags.enabled.value()) {
                TraceSession session = this.traceSession;
                if (session != null) {
                    session.setError(error);
                    this.traceEvent.setThrowable(th);
                    this.traceEvent.setSuccess(false);
                    session.addEvent(this.traceEvent);
                    session.finish();
                    return;
                }
            }
            TraceReporter reporter = RewardedAdLoader.reporterOf(this.loader);
            // On this route both error and throwable go on the event, which is built only after
            // every setter.
            this.traceEvent.setError(error);
            this.traceEvent.setThrowable(th);
            this.traceEvent.setSuccess(false);
            reporter.submit(this.traceEvent.build());
        }
    }
}
