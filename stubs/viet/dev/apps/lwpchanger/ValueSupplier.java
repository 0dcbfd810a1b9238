// Stand-in for a piece of Play services measurement: the flag value supplier interface.
package viet.dev.apps.lwpchanger;

public interface ValueSupplier {
    Object get();
}
