/*
 * Work with no input and no output: doInBackground comes first, then onComplete.
 */
package viet.dev.apps.lwpchanger;

/**
 * A background job with no param and no result, followed by onComplete.
 */
public interface SimpleJobListener {
    void doInBackground();

    void onComplete();
}
