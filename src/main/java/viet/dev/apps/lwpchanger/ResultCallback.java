/*
 * A single-method generic callback that receives a result of type T.
 */
package viet.dev.apps.lwpchanger;

public interface ResultCallback<T> {
    void onResult(T result);
}
