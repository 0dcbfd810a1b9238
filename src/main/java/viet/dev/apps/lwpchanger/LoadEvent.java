package viet.dev.apps.lwpchanger;

/**
 * Event payload handed to MainActivity's onLoadEvent when a load has finished.
 */
public class LoadEvent {
}
