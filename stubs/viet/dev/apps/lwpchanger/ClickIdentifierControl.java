// Stand-in for a piece of Play services measurement: the click identifier control flag interface.
package viet.dev.apps.lwpchanger;

public interface ClickIdentifierControl {
    boolean isEnabled();
}
