/*
 * Supplies the app's package name by casting the wrapped factory to ContextProvider and reading
 * getPackageName from its context, checked with ProviderUtils.checkNotNull.
 */
package viet.dev.apps.lwpchanger;

public final class PackageNameProvider implements ProviderFactory {
    public final ProviderFactory context;

    public PackageNameProvider(ProviderFactory context) {
        this.context = context;
    }

    @Override
    public final String get() {
        String packageName = ((ContextProvider) this.context).getContext().getPackageName();
        ProviderUtils.checkNotNull(packageName);
        return packageName;
    }
}
