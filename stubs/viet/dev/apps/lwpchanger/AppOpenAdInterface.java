// Stand-in for a piece of the Play services ads SDK: the binder interface of a loaded app-open ad.
package viet.dev.apps.lwpchanger;

import android.os.IInterface;

public interface AppOpenAdInterface extends IInterface {
}
