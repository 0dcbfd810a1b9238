/*
 * A two-step job contract: doInBackground computes a value from its param, then onResult receives
 * that value.
 */
package viet.dev.apps.lwpchanger;

/**
 * A background job that takes one param; its result (null on failure) goes to the main thread.
 */
public interface ParamJobListener<P, T> {
    T doInBackground(P param);

    void onResult(T result);
}
