/*
 * Single callback that hands over the result of a recommended-app load.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * Receives the recommended apps to show on this device; null when there are none.
 */
public interface RcmCallback {
    void onLoaded(ArrayList<RcmApp> apps);
}
