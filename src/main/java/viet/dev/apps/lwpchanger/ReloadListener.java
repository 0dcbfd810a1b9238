/*
 * Has a single no-argument method, so a lambda can implement it.
 */
package viet.dev.apps.lwpchanger;

/**
 * Told when an album's photos were loaded again.
 */
public interface ReloadListener {
    void onReloaded();
}
