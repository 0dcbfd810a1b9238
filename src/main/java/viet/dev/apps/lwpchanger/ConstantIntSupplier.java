package viet.dev.apps.lwpchanger;

import java.util.List;

public final class ConstantIntSupplier implements ValueSupplier {
    public static final ConstantIntSupplier instance = new ConstantIntSupplier();

    /**
     * Returns SystemMetrics.readValue() cast to int and boxed; the same instance is shared.
     */
    @Override
    public final Object get() {
        // reading the field makes sure its class is initialised first
        List values = DefaultConfig.values;
        return (int) SystemMetrics.readValue();
    }
}
