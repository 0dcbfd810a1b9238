package viet.dev.apps.lwpchanger;

/**
 * Posted on the event bus by the lock-screen service when the subscription has expired and the
 * service stops: the lock screen is no longer active.
 */
public class ResetEvent {
}
