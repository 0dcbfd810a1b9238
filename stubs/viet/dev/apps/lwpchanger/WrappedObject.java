// Stand-in for a piece of the Play services ads SDK: an object wrapped to be passed to a remote ads call.
package viet.dev.apps.lwpchanger;

public final class WrappedObject {
    public final Object value;

    public WrappedObject(Object value) {
        this.value = value;
    }
}
