/*
 * A single no-argument completion callback, carrying neither a result nor an error.
 */
package viet.dev.apps.lwpchanger;

/**
 * Told once, with no value, that a piece of work has finished.
 */
public interface ErrorCallback {
    void onComplete();
}
