// Stand-in for a piece of the Play services ads SDK: a future typed by its value.
package viet.dev.apps.lwpchanger;

public interface ResultFuture<V> {
}
