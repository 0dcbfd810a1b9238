/*
 * Binder interface that sends a named Bundle callback with a response receiver; it may throw
 * RemoteException.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CropResultCallback extends IInterface {
    void sendCallback(String name, Bundle bundle, RemoteResponseCallback responseReceiver) throws RemoteException;
}
