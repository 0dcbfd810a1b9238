/*
 * Provides four named constant instances whose toString returns the name given at construction.
 * The constructor is public, so other named instances can also be created.
 */
package viet.dev.apps.lwpchanger;

public final class OutputPrefix {
    public static final OutputPrefix TINK_PREFIX = new OutputPrefix("TINK");
    public static final OutputPrefix CRUNCHY_PREFIX = new OutputPrefix("CRUNCHY");
    public static final OutputPrefix LEGACY_PREFIX = new OutputPrefix("LEGACY");
    public static final OutputPrefix NO_PREFIX = new OutputPrefix("NO_PREFIX");
    public final String name;

    public OutputPrefix(String str) {
        this.name = str;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
