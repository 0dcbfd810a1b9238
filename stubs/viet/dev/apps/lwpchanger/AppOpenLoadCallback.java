// Stand-in for a piece of the Play services ads SDK: the app-open ad load callback interface that AppOpenAdLoadCallbackProxy implements.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;

public interface AppOpenLoadCallback {
    void onAdLoaded(AppOpenAdInterface appOpenAd) throws RemoteException;

    void onAdFailedToLoad(zze error) throws RemoteException;

    void onAdFailedWithCode(int code) throws RemoteException;
}
