/*
 * Builds thread pools that have a fixed number of threads, release their threads when idle, and
 * cannot be reconfigured by callers. The single-thread and default variants both call
 * createExecutor with a size of 1. The default variant also uses the platform's default thread
 * factory.
 */
package viet.dev.apps.lwpchanger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorServiceFactory implements ExecutorProvider {
    public ExecutorServiceFactory(FactoryToken token) {
    }

    @Override
    public final ExecutorService createExecutor(int size, ThreadFactory threadFactory, int type) {
        // Core and maximum sizes are equal and the queue is unbounded, so tasks beyond size wait
        // in the queue instead of being rejected or starting extra threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Core threads also exit after 60 idle seconds, so a pool with no work eventually holds no
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters, so the pool size cannot be changed
        // through the returned object.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    @Override
    public final ExecutorService createSingleExecutor(ThreadFactory factory, int type) {
        return createExecutor(1, factory, 1);
    }

    @Override
    public final ExecutorService createDefaultExecutor(int type) {
        return createExecutor(1, Executors.defaultThreadFactory(), 2);
    }
}
