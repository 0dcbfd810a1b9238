// Stand-in for a piece of the Play services ads SDK: the eight components AdComponentsFactory puts together.
package viet.dev.apps.lwpchanger;

public final class AdComponents {
    public final Object config;
    public final Object clock;
    public final AdExecutor executor;
    public final AdSignals signals;
    public final Object storage;
    public final Object loader;
    public final AdRequestHandler requestHandler;
    public final Object client;

    public AdComponents(Object config, Object clock, AdExecutor executor, AdSignals signals, Object storage,
            Object loader, AdRequestHandler requestHandler, Object client) {
        this.config = config;
        this.clock = clock;
        this.executor = executor;
        this.signals = signals;
        this.storage = storage;
        this.loader = loader;
        this.requestHandler = requestHandler;
        this.client = client;
    }
}
