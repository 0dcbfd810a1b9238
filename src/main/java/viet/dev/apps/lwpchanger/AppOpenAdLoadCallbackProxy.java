/*
 * Forwards app-open ad load callbacks across a Binder to the remote interface named in the
 * constructor. Each method writes its one argument into a parcel from obtainParcel and sends it
 * with a fixed transaction code: 1 for a loaded ad, 2 for an integer failure code and 3 for a
 * parcelable error.
 */
package viet.dev.apps.lwpchanger;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;

public final class AppOpenAdLoadCallbackProxy extends RemoteProxyBase implements AppOpenLoadCallback {
    public AppOpenAdLoadCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }

    @Override
    public final void onAdLoaded(AppOpenAdInterface appOpenAd) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeInterface(parcel, appOpenAd);
        sendTransaction(1, parcel);
    }

    @Override
    public final void onAdFailedToLoad(zze error) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, error);
        // The codes do not follow method order. The error object goes with 3 and the integer code
        // with 2, and the remote side must read them with the same codes.
        sendTransaction(3, parcel);
    }

    @Override
    public final void onAdFailedWithCode(int code) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeInt(code);
        sendTransaction(2, parcel);
    }
}
