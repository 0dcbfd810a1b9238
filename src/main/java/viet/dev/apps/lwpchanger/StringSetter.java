package viet.dev.apps.lwpchanger;

import android.os.RemoteException;

/** Set a String value on an object. */
public final class StringSetter implements ValueSetter {
  public final String value;

  public StringSetter(String value) {
    this.value = value;
  }

  /**
   * Passes the stored string unchanged. Remote failures propagate as RemoteException.
   */
  @Override
  public final void applyValue(RemoteTarget csl) throws RemoteException {
    csl.setStringValue(value);
  }
}
