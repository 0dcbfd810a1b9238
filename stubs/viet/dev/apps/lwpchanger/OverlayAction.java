// Stand-in for a piece of the Play services ads SDK: an action run to show an ad overlay.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public interface OverlayAction {
    void execute(boolean success, Context context, AdViewHost host);
}
