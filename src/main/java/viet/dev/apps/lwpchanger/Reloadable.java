/*
 * Declares a single no-argument callback, onFinished, that returns nothing.
 */
package viet.dev.apps.lwpchanger;

public interface Reloadable {
    void onFinished();
}
