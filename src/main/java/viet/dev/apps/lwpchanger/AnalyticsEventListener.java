/*
 * Turns measurement events into Bundles and passes them on. Events with a non-null origin whose
 * name passes EventFilter.isTracked are packed as name, timestampInMillis and params, then
 * dispatched with code 3 to the forwarder's callback. All other events are dropped.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

public final class AnalyticsEventListener implements MeasurementBridge.EventCallback
{
    public final EventForwarder forwarder;

    public AnalyticsEventListener(final EventForwarder forwarder) {
        this.forwarder = forwarder;
    }

    @Override
    public final void onEvent(final String origin, final String name, final Bundle params, final long timestamp) {
        if (origin != null) {
            if (EventFilter.isTracked(name)) {
                final Bundle event = new Bundle();
                event.putString("name", name);
                event.putLong("timestampInMillis", timestamp);
                event.putBundle("params", params);
                final EventForwarder forwarder = this.forwarder;
                EventForwarder.getCallback(forwarder).dispatch(3, event);
            }
        }
    }
}
