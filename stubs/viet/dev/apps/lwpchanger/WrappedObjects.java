// Stand-in for a piece of the Play services ads SDK: wraps objects for remote ads calls.
package viet.dev.apps.lwpchanger;

public final class WrappedObjects {
    public static WrappedObject wrap(Object value) {
        return new WrappedObject(value);
    }
}
