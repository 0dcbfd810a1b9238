// Stand-in for a piece of the Play services ads SDK: supplies a manager from a fallback, the remote client or a dynamically loaded creator.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzce;

public abstract class RemoteManagerProvider {
    public RemoteManagerProvider() {
    }

    public abstract Object createNullManager();

    public abstract Object createRemoteManager(zzce client) throws RemoteException;

    public abstract Object createDynamiteManager() throws RemoteException;
}
