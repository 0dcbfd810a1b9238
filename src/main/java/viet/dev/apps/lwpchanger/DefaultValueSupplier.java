/*
 * A ValueSupplier shared through INSTANCE; each get call delegates to ValueFactory.create and
 * returns its result.
 */
package viet.dev.apps.lwpchanger;

import java.util.List;

public final class DefaultValueSupplier implements ValueSupplier {
  public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object get() {
    List values = DefaultConfig.values;
    return ValueFactory.create();
  }
}
