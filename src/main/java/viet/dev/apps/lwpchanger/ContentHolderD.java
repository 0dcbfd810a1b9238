/*
 * An empty final class with no members of any kind.
 */
package viet.dev.apps.lwpchanger;

public final class ContentHolderD {}
