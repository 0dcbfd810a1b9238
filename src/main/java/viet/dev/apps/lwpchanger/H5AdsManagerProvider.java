/*
 * Gives RemoteManagerProvider three ways to obtain an H5 ads manager: an EmptyH5AdsManager, one
 * created by a zzce client, or one built by a creator that DynamiteLoader loads by class name.
 * Both non-empty paths pass the wrapped context, params, the same constant and a new
 * H5AdsEventListenerWrapper around the listener.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.h5.OnH5AdsEventListener;
import com.google.android.gms.ads.internal.client.zzaw;
import com.google.android.gms.ads.internal.client.zzce;

public final class H5AdsManagerProvider extends RemoteManagerProvider {

    public final Context context;
    public final RemoteService params;
    public final OnH5AdsEventListener listener;

    public H5AdsManagerProvider(zzaw appEventListener, Context context, RemoteService remoteService, OnH5AdsEventListener onH5AdsEventListener) {
        super();
        this.context = context;
        this.params = remoteService;
        this.listener = onH5AdsEventListener;
    }

    @Override
    public final Object createNullManager() {
        return new EmptyH5AdsManager();
    }

    @Override
    public final Object createRemoteManager(zzce client) throws RemoteException {
        return client.zzk(WrappedObjects.wrap(context), params, 230500000, new H5AdsEventListenerWrapper(listener));
    }

    @Override
    public final Object createDynamiteManager() throws RemoteException {
        // Stays null when loading the creator or creating the manager throws a
        // DynamiteLoadException, RemoteException or NullPointerException, so this path yields null
        // instead of throwing.
        H5AdsManagerHandle manager = null;
        WrappedObject wrappedContext = WrappedObjects.wrap(context);
        try {
            manager = ((H5AdsManagerCreator) DynamiteLoader.load(context, "com.google.android.gms.ads.DynamiteH5AdsManagerCreatorImpl", H5AdsManagerCreatorStub::asInterface))
                    .createManager(wrappedContext, params, 230500000, new H5AdsEventListenerWrapper(listener));
        } catch (DynamiteLoadException | RemoteException | NullPointerException unused) {
        }
        return manager;
    }
}
