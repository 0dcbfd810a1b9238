/*
 * Lists three view roles: parent, obstruction and underlying.
 */
package viet.dev.apps.lwpchanger;

public enum ViewLayer {
	PARENT_VIEW, OBSTRUCTION_VIEW, UNDERLYING_VIEW
}
