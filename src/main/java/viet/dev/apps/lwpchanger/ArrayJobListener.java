/*
 * Implementers do the work in doInBackground and receive its return value in onResult.
 */
package viet.dev.apps.lwpchanger;

/**
 * A background job on an array of params; its result (null on failure) goes to the main thread.
 */
public interface ArrayJobListener<P, T> {
    T doInBackground(P[] params);

    void onResult(T result);
}
