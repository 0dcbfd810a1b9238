/*
 * Empty final class with no members or behaviour.
 */
package viet.dev.apps.lwpchanger;

public final class PlaceholderHolder {
}
