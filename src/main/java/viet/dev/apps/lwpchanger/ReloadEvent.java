package viet.dev.apps.lwpchanger;

/**
 * Event bus payload that MainActivity hands to onPurchaseEvent.
 */
public class ReloadEvent {
}
