// Stand-in for a piece of the Firebase analytics connector: which event names are forwarded (here every named event).
package viet.dev.apps.lwpchanger;

public final class EventFilter {
    private EventFilter() {}

    public static boolean isTracked(String name) {
        return name != null && !name.isEmpty();
    }
}
