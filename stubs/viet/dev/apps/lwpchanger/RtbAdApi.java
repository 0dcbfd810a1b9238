// Stand-in for a piece of the Play services ads SDK: the remote RTB adapter as the app-open loader calls it.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

public interface RtbAdApi {
    void setAdapterSettings(Object adapterSettings) throws RemoteException;

    void loadRtbAppOpenAd(String bidResponse, String serverParams, Object requestParcel, WrappedObject context,
            AppOpenRtbCallback callback, RtbAdapterListener listener) throws RemoteException;
}
