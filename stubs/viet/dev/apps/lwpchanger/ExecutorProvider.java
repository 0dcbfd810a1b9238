// Stand-in for a piece of Dagger-generated Play services code: makes executor services.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorProvider {
    ExecutorService createExecutor(int size, ThreadFactory threadFactory, int type);

    ExecutorService createSingleExecutor(ThreadFactory factory, int type);

    ExecutorService createDefaultExecutor(int type);
}
