// Stand-in for a piece of androidx WorkManager: the constraint controller base over one state tracker.
package viet.dev.apps.lwpchanger;

public abstract class StateMatcher<T> {
    public final TrackerRegistry.StateTracker<T> tracker;

    public StateMatcher(TrackerRegistry.StateTracker<T> tracker) {
        this.tracker = tracker;
    }

    public abstract boolean matchesRequest(RequestSpec request);

    public abstract boolean isNotEmpty(T state);
}
