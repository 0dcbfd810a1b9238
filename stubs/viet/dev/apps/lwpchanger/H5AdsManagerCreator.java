// Stand-in for a piece of the Play services ads SDK: creates H5 ads managers.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

public interface H5AdsManagerCreator {
    H5AdsManagerHandle createManager(WrappedObject context, RemoteService adapterCreator, int version,
            H5AdsEventListenerWrapper listener) throws RemoteException;
}
