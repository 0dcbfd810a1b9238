/*
 * Calls the install referrer service over a binder. getInstallReferrer writes the request Bundle,
 * runs transaction 1 and reads a Bundle from the reply parcel.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerServiceProxy extends PlayCoreBinderProxy implements InstallReferrerService {
    public InstallReferrerServiceProxy(final IBinder iBinder) {
        super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(final Bundle bundle) throws RemoteException {
        final Parcel data = this.obtainParcel();
        AssetPackParcels.writeTypedObject(data, bundle);
        final Parcel reply = this.transactForReply(1, data);
        final Bundle bundle2 = (Bundle)AssetPackParcels.createParcelable(reply, Bundle.CREATOR);
        // The reply is recycled only after the Bundle has been read out of it, since a recycled
        // parcel goes back to the pool.
        reply.recycle();
        return bundle2;
    }
}
