package viet.dev.apps.lwpchanger;

/**
 * Event bus payload that MainActivity hands to onReloadEvent.
 */
public class ReloadEvent {
}
