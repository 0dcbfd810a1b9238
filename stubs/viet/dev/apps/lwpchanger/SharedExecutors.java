// Stand-in for a piece of Dagger-generated Play services code: the shared executors.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.Executors;

public final class SharedExecutors {
    public static final TaskExecutor defaultExecutor = Executors.newCachedThreadPool()::execute;
}
