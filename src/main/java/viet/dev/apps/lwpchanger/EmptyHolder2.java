/*
 * Empty final class with no members, state or behaviour.
 */
package viet.dev.apps.lwpchanger;

public final class EmptyHolder2 {
}
