// Stand-in for a piece of the Play services ads SDK: an executor that also takes tasks with a pending result.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public interface ProviderHandle extends Executor {
    <T> PendingResult<T> submit(Callable<T> task);
}
