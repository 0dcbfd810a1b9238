/*
 * Keeps eight providers and, on each get(), asks every one for its current object and passes the
 * results in a fixed order to a new AdComponents; nothing is cached here, so two calls always give
 * two AdComponents, while whether the parts inside are shared depends on each provider.
 */
package viet.dev.apps.lwpchanger;

/**
 * Holds eight providers and builds a new AdComponents from them on every get() call.
 */
public final class AdComponentsFactory implements ProviderFactory {
    /**
     * Public final fields set only by the constructor; nothing checks them for null, so a null
     * provider fails only when get() is called.
     */
    public final AdsProvider configProvider;
    public final AdsProvider clockProvider;
    /**
     * The executor, signals and request providers are used through provide() with the result cast;
     * the other five are themselves cast to a narrower provider type and asked through its own
     * method.
     */
    public final AdsProvider executorProvider;
    public final AdsProvider signalsProvider;
    public final AdsProvider storageProvider;
    public final AdsProvider adProvider;
    public final AdsProvider requestProvider;
    public final AdsProvider networkProvider;

    public AdComponentsFactory(final AdsProvider configProvider, final AdsProvider clockProvider, final AdsProvider executorProvider, final AdsProvider signalsProvider, final AdsProvider storageProvider, final AdsProvider adProvider, final AdsProvider requestProvider, final AdsProvider networkProvider) {
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
        this.signalsProvider = signalsProvider;
        this.storageProvider = storageProvider;
        this.adProvider = adProvider;
        this.requestProvider = requestProvider;
        this.networkProvider = networkProvider;
    }

    @Override
    public final AdComponents get() {
        // Each provider is cast to a specific type here, so a provider of the wrong type fails
        // with ClassCastException at get(), not at construction. The argument order must match the
        // AdComponents constructor.
        return new AdComponents(((AdConfigProvider)this.configProvider).getConfig(), ((AdClockProvider)this.clockProvider).getClock(), (AdExecutor)this.executorProvider.provide(), (AdSignals)this.signalsProvider.provide(), ((AdStorageProvider)this.storageProvider).getStorage(), ((AdLoaderProvider)this.adProvider).provideLoader(), (AdRequestHandler)this.requestProvider.provide(), ((AdNetworkProvider)this.networkProvider).provideClient());
    }
}
