// Stand-in for a piece of Dagger-generated Play services code: an executor of background tasks.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
