/*
 * Adapts a ConnectionFailedListener to the Play services BaseOnConnectionFailedListener interface.
 * Each failed connection result is passed unchanged to the wrapped listener given at construction.
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ConnectionFailedForwarder implements BaseGmsClient.BaseOnConnectionFailedListener {
  public final ConnectionFailedListener listener;

  public ConnectionFailedForwarder(ConnectionFailedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult result) {
    listener.onConnectionFailed(result);
  }
}
