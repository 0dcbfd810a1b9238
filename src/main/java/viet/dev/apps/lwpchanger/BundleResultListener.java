/*
 * Callback that receives a Bundle result together with the key it was sent under.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

public interface BundleResultListener {
    void onFragmentResult(String key, Bundle coordinate);
}
