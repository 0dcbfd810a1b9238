// Stand-in for a piece of androidx WorkManager: the single registry of constraint state trackers.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public final class TrackerRegistry {
    private static TrackerRegistry instance;
    public final StateTracker<Boolean> stateTracker;

    private TrackerRegistry(Context context, TaskRunner taskRunner) {
        this.stateTracker = new StateTracker<>(context, taskRunner);
    }

    public static synchronized TrackerRegistry get(Context context, TaskRunner taskRunner) {
        if (instance == null) {
            instance = new TrackerRegistry(context.getApplicationContext(), taskRunner);
        }
        return instance;
    }

    public StateTracker<Boolean> getStateTracker() {
        return stateTracker;
    }

    /** Tracks one constraint's state of type T. */
    public static final class StateTracker<T> {
        public final Context context;
        public final TaskRunner taskRunner;

        public StateTracker(Context context, TaskRunner taskRunner) {
            this.context = context;
            this.taskRunner = taskRunner;
        }
    }
}
