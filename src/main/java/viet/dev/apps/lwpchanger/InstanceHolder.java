/*
 * Offers one shared InstanceSource, made once when the class is initialized.
 */
package viet.dev.apps.lwpchanger;

public final class InstanceHolder implements InstanceSource {
    public static final InstanceHolder INSTANCE;

    static {
        final InstanceHolder instanceHolder = new InstanceHolder();
        INSTANCE = instanceHolder;
    }
}
