/*
 * Supplies a new ObjectDispatcher on each get call. It is built from the ConfigValue that
 * configValueProvider yields and the static SharedExecutors.defaultExecutor, which is passed to
 * ProviderUtils.checkNotNull first.
 */
package viet.dev.apps.lwpchanger;

public final class DispatcherSupplier implements ProviderFactory {
    public final ProviderFactory configValueProvider;
    public final ProviderFactory executorProvider;

    public DispatcherSupplier(ProviderFactory valueProvider, ProviderFactory valueProvider2) {
        this.configValueProvider = valueProvider;
        this.executorProvider = valueProvider2;
    }

    @Override // viet.dev.apps.lwpchanger.ProviderFactory
    public final Object get() {
        ConfigValue configValue = (ConfigValue) this.configValueProvider.get();
        TaskExecutor executor = SharedExecutors.defaultExecutor;
        ProviderUtils.checkNotNull(executor);
        return new ObjectDispatcher(configValue, executor);
    }
}
