// Stand-in for a piece of Play services: a value to apply to a remote object.
package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

public interface ValueSetter {
    void applyValue(RemoteTarget target) throws RemoteException;
}
