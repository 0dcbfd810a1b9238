// Stand-in for a piece of the Play services ads SDK: the callback of a signals request.
package viet.dev.apps.lwpchanger;

import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

public interface SignalsResultCallback {
    void onUris(ArrayList<Uri> uris) throws RemoteException;

    void onError(String message) throws RemoteException;
}
