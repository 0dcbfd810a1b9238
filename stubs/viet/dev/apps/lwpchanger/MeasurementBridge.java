// Stand-in for a piece of Play services measurement: the measurement SDK's event listener interface.
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

public interface MeasurementBridge {
    interface EventCallback {
        void onEvent(String origin, String name, Bundle params, long timestamp);
    }
}
