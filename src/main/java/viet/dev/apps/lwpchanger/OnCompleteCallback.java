/*
 * A single-method callback signalling that some work has finished, with no result.
 */
package viet.dev.apps.lwpchanger;

public interface OnCompleteCallback {
    void onComplete();
}
