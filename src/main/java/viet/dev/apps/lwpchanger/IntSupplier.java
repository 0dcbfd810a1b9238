/*
 * Singleton supplier whose get() returns ConfigValues.currentValue() cast to int and boxed.
 */
package viet.dev.apps.lwpchanger;

import java.util.List;

public final class IntSupplier implements ValueSupplier {
    public static final IntSupplier INSTANCE = new IntSupplier();

    @Override
    public final Object get() {
        List entries = DefaultConfig.values;
        return (int) ConfigValues.currentValue();
    }
}
