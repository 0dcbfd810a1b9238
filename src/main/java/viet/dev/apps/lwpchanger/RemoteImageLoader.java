/*
 * Fetches an image stream for a request through a shared service connection, falling back to
 * FallbackImageService whenever the result fails with LoadFailure. If zzs.zzy(url) returns true
 * the connection is skipped and LoadFailure(1) goes straight to the fallback. The connection step
 * runs on taskRunner; both recovery steps run on executor.
 */
package viet.dev.apps.lwpchanger;

import android.os.Binder;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbtn;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class RemoteImageLoader {
    public final ProviderHandle taskRunner;
    public final ProviderHandle executor;
    public final ImageServiceConnection serviceConnection;
    public final ProviderFactory serviceProvider;

    public RemoteImageLoader(ProviderHandle taskRunner, ProviderHandle executor, ImageServiceConnection serviceConnection, ProviderFactory serviceProvider) {
        this.taskRunner = taskRunner;
        this.executor = executor;
        this.serviceConnection = serviceConnection;
        this.serviceProvider = serviceProvider;

    }

    public final PendingResult fetch(final zzbtn request) {
        String url = request.e;
        zzt.zzp();
        PendingResult fetchFuture = zzs.zzy(url) ? FutureUtils.immediateFailed(new LoadFailure(1)) : FutureUtils.catchingAsync(
                taskRunner.submit(() -> {
                    ImageServiceConnection connection = serviceConnection;
                    Future<InputStream> streamFuture;

                    // Under the connection lock only the first caller starts connecting and stores
                    // its request; callers arriving while it is connecting wait on the same
                    // resultFuture and so get the first request's stream.
                    synchronized (connection.lock) {
                        if (connection.connecting) {
                            streamFuture = connection.resultFuture;
                        } else {
                            connection.connecting = true;
                            connection.request = request;
                            connection.client.checkAvailabilityAndConnect();
                            connection.resultFuture.addListener(connection::onResultReady, AdExecutors.callbackExecutor);
                            streamFuture = connection.resultFuture;
                        }
                    }

                    // The wait is bounded by a timeout in seconds, read from the ads flag on each
                    // call.
                    int timeout = ((Integer) zzba.zzc().b(AdsFlags.IMAGE_LOAD_TIMEOUT_SECONDS)).intValue();
                    return streamFuture.get(timeout, TimeUnit.SECONDS);
                }),
                ExecutionException.class,
                ExecutionFailureMapper.INSTANCE,
                executor
        );

        // Read here on the calling thread, because inside the executor callback
        // Binder.getCallingUid would no longer report the IPC caller.
        int callingUid = Binder.getCallingUid();
        return FutureUtils.catchingAsync(
                fetchFuture,
                LoadFailure.class,
                unused -> ((FallbackImageService) serviceProvider.get()).load(request, callingUid),
                executor
        );
    }
}
