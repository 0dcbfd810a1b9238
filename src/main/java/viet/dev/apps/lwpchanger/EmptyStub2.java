/*
 * Declares a second empty final class with no members.
 */
package viet.dev.apps.lwpchanger;

public final class EmptyStub2 {
}
