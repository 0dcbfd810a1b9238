// Stand-in for a piece of the Play services ads SDK: turns a failed image fetch into a LoadFailure, so the fallback service takes over.
package viet.dev.apps.lwpchanger;

public final class ExecutionFailureMapper implements AsyncTransform {
    public static final ExecutionFailureMapper INSTANCE = new ExecutionFailureMapper();

    @Override
    public PendingResult apply(Object obj) {
        return FutureUtils.immediateFailed(new LoadFailure(1));
    }
}
