// Stand-in for a piece of the Play services ads SDK: runs a typed task on a pending result and chains steps after it.
package viet.dev.apps.lwpchanger;

public interface AdTaskRunner {
    Chain startTask(AdTaskType type, PendingResult input);

    interface Chain {
        Chain then(ResultMapper step);

        PendingResult build();
    }
}
