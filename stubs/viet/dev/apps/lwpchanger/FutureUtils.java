// Stand-in for a piece of the Play services ads SDK: helpers that make and chain pending results.
package viet.dev.apps.lwpchanger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FutureUtils {
    public static <V> PendingResult<V> immediate(V value) {
        PendingResult<V> result = new PendingResult<>();
        result.setValue(value);
        return result;
    }

    public static <V> PendingResult<V> immediateFailed(Throwable error) {
        PendingResult<V> result = new PendingResult<>();
        result.setError(error);
        return result;
    }

    /** When input fails with an exceptionType error, the result follows the fallback's result for that error. */
    public static PendingResult catchingAsync(PendingResult input, Class<? extends Throwable> exceptionType,
            AsyncTransform fallback, Executor executor) {
        PendingResult<Object> result = new PendingResult<>();
        input.addListener(() -> {
            try {
                result.setValue(input.get());
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (!exceptionType.isInstance(cause)) {
                    result.setError(cause);
                    return;
                }
                try {
                    follow(fallback.apply(cause), result);
                } catch (RuntimeException fallbackError) {
                    result.setError(fallbackError);
                }
            } catch (InterruptedException | CancellationException e) {
                // A cancelled input fails the result with the CancellationException instead of
                // cancelling it, unlike Guava's catchingAsync, which cancels the result too.
                result.setError(e);
            }
        }, executor);
        return result;
    }

    public static PendingResult transform(PendingResult input, ResultMapper function, Executor executor) {
        PendingResult<Object> result = new PendingResult<>();
        input.addListener(() -> {
            try {
                result.setValue(function.apply(input.get()));
            } catch (ExecutionException e) {
                result.setError(e.getCause());
            } catch (InterruptedException | RuntimeException e) {
                // Here too a cancelled input makes the result fail, not cancel, where Guava's
                // transform passes the cancellation on.
                result.setError(e);
            }
        }, executor);
        return result;
    }

    private static void follow(PendingResult source, PendingResult<Object> target) {
        source.addListener(() -> {
            try {
                target.setValue(source.get());
            } catch (ExecutionException e) {
                target.setError(e.getCause());
            } catch (InterruptedException | CancellationException e) {
                target.setError(e);
            }
        }, Runnable::run);
    }
}
