package viet.dev.apps.lwpchanger;

/**
 * The state of a purchase the activity keeps.
 */
public class PurchaseState {
}
