package viet.dev.apps.lwpchanger;

public final class PackageNameProvider implements Supplier {
    public final ProviderSource context;

    public PackageNameProvider(ProviderSource context) {
        this.context = context;
    }

    /**
     * context must be a ContextProvider, otherwise the cast throws ClassCastException.
     */
    @Override
    public final String get() {
        String packageName = ((ContextProvider) this.context).getContext().getPackageName();
        ProviderUtils.requireNonNull(packageName);
        return packageName;
    }
}
