/*
 * One-method contract, so a lambda can serve as a page's refresh action.
 */
package viet.dev.apps.lwpchanger;

/**
 * A page that shows its data again on request.
 */
public interface Refreshable {
    void refresh();
}
