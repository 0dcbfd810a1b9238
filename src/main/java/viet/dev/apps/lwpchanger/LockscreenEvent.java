/*
 * An immutable event carrying one flag; a receiver reads active to learn the lock screen's state.
 */
package viet.dev.apps.lwpchanger;

/**
 * Event bus payload (also kept as a sticky event) telling whether the video lock screen is active.
 */
public class LockscreenEvent {
    public final boolean active;

    public LockscreenEvent(boolean active) {
        this.active = active;
    }
}
