/*
 * Singleton supplier whose get() returns PlatformInfo's version value cast to int and boxed as an
 * Object.
 */
package viet.dev.apps.lwpchanger;

import java.util.List;

public final class SdkIntProvider implements ValueSupplier {
    public static final SdkIntProvider INSTANCE = new SdkIntProvider();
    @Override
    public final Object get() {
        List defaults = DefaultConfig.values;

        return (int) PlatformInfo.getVersionValue();
    }
}
