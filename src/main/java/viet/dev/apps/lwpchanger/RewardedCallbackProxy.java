/*
 * Forwards callback events over a binder under the IRewardedCallback interface descriptor. Each
 * method takes a parcel from obtainParcel, writes its argument if it has one, and passes it to
 * sendTransaction with a fixed code: 2 for onVideoCompleted, 3 for onAdapterFailed and 4 for
 * onRewardedEvent. These codes must match the receiving side.
 */
package viet.dev.apps.lwpchanger;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;

public final class RewardedCallbackProxy extends RemoteProxyBase implements RewardedCallback {
    public RewardedCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRewardedCallback");
    }

    @Override
    public final void onAdapterFailed(String str) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(str);
        sendTransaction(3, parcel);
    }

    @Override
    public final void onRewardedEvent(zze zze) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, zze);
        sendTransaction(4, parcel);
    }

    @Override
    public final void onVideoCompleted() throws RemoteException {
        sendTransaction(2, obtainParcel());
    }
}
