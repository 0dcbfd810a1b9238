// Stand-in for an obfuscated class of the Play services ads SDK (zzce): the remote ads client, as far as it makes H5 ads managers.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import viet.dev.apps.lwpchanger.H5AdsEventListenerWrapper;
import viet.dev.apps.lwpchanger.H5AdsManagerHandle;
import viet.dev.apps.lwpchanger.RemoteService;
import viet.dev.apps.lwpchanger.WrappedObject;

public interface zzce {
    H5AdsManagerHandle zzk(WrappedObject context, RemoteService adapterCreator, int version,
            H5AdsEventListenerWrapper listener) throws RemoteException;
}
