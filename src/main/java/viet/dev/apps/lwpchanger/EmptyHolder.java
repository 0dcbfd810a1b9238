/*
 * Declares a final class with no fields or methods of its own.
 */
package viet.dev.apps.lwpchanger;

public final class EmptyHolder {
}
