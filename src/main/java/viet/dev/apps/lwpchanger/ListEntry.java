package viet.dev.apps.lwpchanger;

/**
 * One entry of a list that an EntryLoader loads.
 */
public class ListEntry {
}
