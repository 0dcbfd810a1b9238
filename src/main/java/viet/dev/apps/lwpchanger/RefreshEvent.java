package viet.dev.apps.lwpchanger;

/**
 * Posted on the event bus by the lock-screen service after a schedule switched the playing album.
 */
public class RefreshEvent {
}
