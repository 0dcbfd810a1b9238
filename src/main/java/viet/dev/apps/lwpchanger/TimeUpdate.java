/*
 * An immutable pair of an item key and a time in milliseconds, both fixed at construction.
 */
package viet.dev.apps.lwpchanger;

/**
 * A new download time for one item: the item's key and the time in milliseconds.
 */
public class TimeUpdate {
    public final int key;
    public final long time;

    public TimeUpdate(int key, long time) {
        this.key = key;
        this.time = time;
    }
}
