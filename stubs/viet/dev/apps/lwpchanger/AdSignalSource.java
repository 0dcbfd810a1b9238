// Stand-in for a piece of the Play services ads SDK: the source of ad signals, giving its Context.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public interface AdSignalSource {
    Context getContext();
}
