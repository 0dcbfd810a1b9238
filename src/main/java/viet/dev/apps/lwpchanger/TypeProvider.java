/*
 * Provider whose get() returns the second provider's value, cast to ProvidedServiceImpl and passed
 * through checkNotNull before it is returned.
 */
package viet.dev.apps.lwpchanger;

public final class TypeProvider implements ProviderFactory {
    public final ProviderModule firstProvider;
    public final ProviderFactory secondProvider;

    public TypeProvider(final ProviderModule firstProvider,
                        final ProviderFactory secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final ProvidedService get() {
        // The cast throws ClassCastException if the second provider yields any other type.
        ProvidedServiceImpl value = (ProvidedServiceImpl) this.secondProvider.get();

        ProviderUtils.checkNotNull(value);
        return value;
    }
}
