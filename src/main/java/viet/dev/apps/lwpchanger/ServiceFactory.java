/*
 * Builds a new ServiceComponent from four providers on every get() call. The first two providers'
 * results are cast, while the third and fourth providers are themselves cast to concrete provider
 * types, so other types fail with ClassCastException when get() runs.
 */
package viet.dev.apps.lwpchanger;

public final class ServiceFactory implements ProviderFactory {
    public final ProviderFactory mainProvider;
    public final ProviderFactory secondaryProvider;
    public final ProviderFactory thirdProvider;
    public final ProviderFactory fourthProvider;

    public ServiceFactory(ProviderFactory mainProvider, ProviderFactory secondaryProvider, ProviderFactory thirdProvider, ProviderFactory fourthProvider) {
        this.mainProvider = mainProvider;
        this.secondaryProvider = secondaryProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;

    }

    @Override
    public final Object get() {
        AuthDelegate authDelegate = (AuthDelegate) this.mainProvider.get();
        ProviderHandle handle = (ProviderHandle) this.secondaryProvider.get();
        BlockingClient blockingClient = ((BlockingClientProvider) this.thirdProvider).get();
        LifecycleManager lifecycleManager = ((LifecycleManagerProvider) this.fourthProvider).get();
        // The constructor takes the lifecycle manager before the blocking client, the reverse of
        // the order they are fetched.
        return new ServiceComponent(authDelegate, handle, lifecycleManager, blockingClient);

    }
}
