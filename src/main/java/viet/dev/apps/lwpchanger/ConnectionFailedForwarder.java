package viet.dev.apps.lwpchanger;

import com.google.android.gms.common.ConnectionResult;

/**
 * Passes each connection failure unchanged to the listener, which must not be null.
 */
public final class ConnectionFailedForwarder implements ApiClientBase.ConnectionFailedCallback {
  public final ConnectionFailedListener listener;

  public ConnectionFailedForwarder(ConnectionFailedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult result) {
    listener.onConnectionFailed(result);
  }
}
