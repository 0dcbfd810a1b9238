// Stand-in for a piece of the Play services ads SDK: the executors its callbacks run on.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.Executor;

public final class AdExecutors {
    public static final Executor callbackExecutor = Runnable::run;
}
