// Stand-in for a piece of the Play services ads SDK: the rewarded ad loader, with the parts a load completion reaches.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

import java.util.concurrent.Executor;

/**
 * Holds the listener, executor, reporter, pending holder and component factory; the static
 * accessors hand them out, and createComponent builds a component from the given load parameters.
 */
public class RewardedAdLoader {
    private final Listener listener;
    private final Executor executor;
    private final TraceReporter reporter;
    private final Pending pending;
    private final ComponentFactory componentFactory;

    public RewardedAdLoader(Listener listener, Executor executor, TraceReporter reporter, Pending pending,
            ComponentFactory componentFactory) {
        this.listener = listener;
        this.executor = executor;
        this.reporter = reporter;
        this.pending = pending;
        this.componentFactory = componentFactory;
    }

    public static Listener listenerOf(RewardedAdLoader loader) {
        return loader.listener;
    }

    public static Executor executorOf(RewardedAdLoader loader) {
        return loader.executor;
    }

    public static TraceReporter reporterOf(RewardedAdLoader loader) {
        return loader.reporter;
    }

    public static Pending pendingOf(RewardedAdLoader loader) {
        return loader.pending;
    }

    public static Component createComponent(RewardedAdLoader loader, LoadParams params) {
        return loader.componentFactory.create(params);
    }

    public interface Listener {
        void onAdLoaded();

        void onAdMetadataChanged();

        void onAdFailedToLoad(zze error);
    }

    public interface Pending {
        Object current();
    }

    public interface ComponentFactory {
        Component create(LoadParams params);
    }

    public interface Component {
        EventSources getEventSources();
    }

    public interface EventSources {
        Listeners getListeners();
    }

    public interface Listeners {
        Dispatcher getDispatcher();
    }

    public interface Dispatcher {
        void dispatchLoadFailed();
    }
}
