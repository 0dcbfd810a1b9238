/*
 * Implements Lifecycle without declaring any members of its own.
 */
package viet.dev.apps.lwpchanger;

public final class NoOpMediaListener implements Lifecycle
{
}
