/*
 * Marker interface that fixes ResultFuture's value type as V and adds nothing.
 */
package viet.dev.apps.lwpchanger;

public interface TypedFuture<V> extends ResultFuture<V> {
}
