// Stand-in for a piece of the Play services ads SDK: the RTB rewarded ad callback interface.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;

public interface RewardedCallback {
    void onAdapterFailed(String message) throws RemoteException;

    void onRewardedEvent(zze error) throws RemoteException;

    void onVideoCompleted() throws RemoteException;
}
