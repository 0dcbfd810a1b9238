/*
 * The value doInBackground returns is exactly what onResult receives.
 */
package viet.dev.apps.lwpchanger;

/**
 * A background job without a param; its result (null on failure) goes to the main thread.
 */
public interface ResultJobListener<T> {
    T doInBackground();

    void onResult(T result);
}
