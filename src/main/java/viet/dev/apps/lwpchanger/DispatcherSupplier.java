package viet.dev.apps.lwpchanger;

public final class DispatcherSupplier implements ValueSupplier2 {
    public final ValueProvider configValueProvider;
    public final ValueProvider executorProvider;

    public DispatcherSupplier(ValueProvider valueProvider, ValueProvider valueProvider2) {
        this.configValueProvider = valueProvider;
        this.executorProvider = valueProvider2;
    }

    @Override // viet.dev.apps.lwpchanger.ValueSupplier2
    public final Object get() {
        ConfigValue configValue = (ConfigValue) this.configValueProvider.get();
        TaskExecutor executor = SharedExecutors.defaultExecutor;
        ProviderUtils.checkNotNull(executor);
        return new ObjectDispatcher(configValue, executor);
    }
}
