/*
 * An empty final class that implements ContentHolder and adds no members.
 */
package viet.dev.apps.lwpchanger;

public final class ContentHolderB implements ContentHolder {}
