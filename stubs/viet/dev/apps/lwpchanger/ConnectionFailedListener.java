// Stand-in for a piece of Play services base: the API client's connection-failed listener (OnConnectionFailedListener).
package viet.dev.apps.lwpchanger;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
