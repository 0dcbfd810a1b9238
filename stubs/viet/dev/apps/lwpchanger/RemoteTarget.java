// Stand-in for a piece of Play services: the remote object a string value is set on.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

public interface RemoteTarget {
    void setStringValue(String value) throws RemoteException;
}
