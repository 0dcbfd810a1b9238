// Stand-in for a piece of the Play services ads SDK: turns a loaded module's binder into an H5AdsManagerCreator (only a binder that is one; there is no remote proxy here).
package viet.dev.apps.lwpchanger;

import android.os.IBinder;

public final class H5AdsManagerCreatorStub {
    public static H5AdsManagerCreator asInterface(IBinder binder) {
        if (binder instanceof H5AdsManagerCreator) {
            return (H5AdsManagerCreator) binder;
        }
        return null;
    }
}
