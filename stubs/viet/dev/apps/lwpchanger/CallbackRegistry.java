// Stand-in for a piece of androidx lifecycle internals: the registry ReflectiveCallbackHolder is made from (no members are used).
package viet.dev.apps.lwpchanger;

public final class CallbackRegistry {
}
