/*
 * Binder interface with four lookups keyed by a string, each of which may throw RemoteException
 * across the process boundary.
 */
package viet.dev.apps.lwpchanger;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
    RtbAdApi getConfig(String key) throws RemoteException;

    RemoteAdapter getValueFor(String key) throws RemoteException;

    boolean hasKey(String key) throws RemoteException;

    boolean isEnabled(String key) throws RemoteException;
}
