package viet.dev.apps.lwpchanger;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;

/**
 * Transaction codes 2, 3 and 4 and the descriptor string must match the remote interface's
 * numbering. Each call writes its arguments into a fresh parcel.
 */
public final class RewardedCallbackProxy extends RemoteStubBase implements RewardedCallback {
    public RewardedCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRewardedCallback");
    }

    @Override
    public final void onAdapterFailed(String str) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString("Adapter returned null.");
        transactAndReadException(3, parcel);
    }

    @Override
    public final void onRewardedEvent(zze zze) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, zze);
        transactAndReadException(4, parcel);
    }

    @Override
    public final void onVideoCompleted() throws RemoteException {
        transactAndReadException(2, obtainParcel());
    }
}
