/*
 * Declares an empty final class with no fields or methods.
 */
package viet.dev.apps.lwpchanger;

public final class AppConstants {
}
