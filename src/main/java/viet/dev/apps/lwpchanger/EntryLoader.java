/*
 * Keeps one replaceable listener reference; setListener(null) drops the current one.
 */
package viet.dev.apps.lwpchanger;

/**
 * Loads list entries for a listener; a loader whose listener was set to null delivers nothing.
 */
public class EntryLoader {
    private EntryListener listener;

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }
}
