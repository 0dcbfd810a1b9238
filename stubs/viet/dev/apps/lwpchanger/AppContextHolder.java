// Stand-in for a piece of an unidentified library: the holder of the context PublishResultTask publishes with.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
