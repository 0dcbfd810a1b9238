// Stand-in for a piece of a Play library: the binder callback CropResultCallback sends to (no members are used).
package viet.dev.apps.lwpchanger;

import android.os.IInterface;

public interface RemoteResponseCallback extends IInterface {
}
