package viet.dev.apps.lwpchanger;

/**
 * A task the activity keeps until it can run it.
 */
public class PendingTask {
}
