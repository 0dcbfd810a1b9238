package viet.dev.apps.lwpchanger;

/**
 * Listens to an EntryLoader.
 */
public interface EntryListener {
}
