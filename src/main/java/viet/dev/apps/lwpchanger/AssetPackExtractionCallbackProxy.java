/*
 * Sends extraction callbacks across a binder to the extraction service callback interface named in
 * the constructor. Each method takes a fresh parcel from the base class, writes its Bundles with
 * AssetPackParcels.writeTypedObject and sends the parcel with its own fixed transaction code.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AssetPackExtractionCallbackProxy extends PlayCoreBinderProxy {
    public AssetPackExtractionCallbackProxy(final IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
    }

    public final void onExtractionStarted(final Bundle bundle) throws RemoteException {
        final Parcel data = this.obtainParcel();
        AssetPackParcels.writeTypedObject(data, bundle);
        this.sendTransaction(4, data);
    }

    /**
     * Two Bundles go into one parcel, first then second, so the receiving side must read them in
     * that same order.
     */
    public final void onProgressUpdate(final Bundle bundle, final Bundle bundle2) throws RemoteException {
        final Parcel data = this.obtainParcel();
        AssetPackParcels.writeTypedObject(data, bundle);
        AssetPackParcels.writeTypedObject(data, bundle2);
        this.sendTransaction(2, data);
    }

    public final void onExtractionComplete(final Bundle bundle) throws RemoteException {
        final Parcel data = this.obtainParcel();
        AssetPackParcels.writeTypedObject(data, bundle);
        this.sendTransaction(3, data);
    }
}
