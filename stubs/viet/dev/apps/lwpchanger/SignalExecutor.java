// Stand-in for a piece of the Play services ads SDK: the executor the signal steps run on.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.Executor;

public interface SignalExecutor extends Executor {
}
