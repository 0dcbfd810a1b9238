// Stand-in for a piece of androidx WorkManager: the task executor the constraint trackers are made with (no members are used).
package viet.dev.apps.lwpchanger;

public interface TaskRunner {
}
