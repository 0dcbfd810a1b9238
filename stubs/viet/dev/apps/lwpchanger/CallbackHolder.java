// Stand-in for a piece of androidx lifecycle internals: the marker interface of ReflectiveCallbackHolder (no members are used).
package viet.dev.apps.lwpchanger;

public interface CallbackHolder {
}
