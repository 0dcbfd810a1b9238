// Stand-in for a piece of the Firebase analytics connector: the holder of the listener events are forwarded to.
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

public final class EventForwarder {
    public interface Callback {
        void dispatch(int type, Bundle event);
    }

    public final Callback callback;

    public EventForwarder(Callback callback) {
        this.callback = callback;
    }

    public static Callback getCallback(EventForwarder forwarder) {
        return forwarder.callback;
    }
}
