// Stand-in for a piece of an unidentified library: the helper PublishResultTask publishes a result through.
package viet.dev.apps.lwpchanger;

import android.content.Context;

public final class WallpaperManagerHelper {
    private static WallpaperManagerHelper instance;
    public final Context context;

    private WallpaperManagerHelper(Context context) {
        this.context = context;
    }

    public static synchronized WallpaperManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperManagerHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Hands the result to the response listener; nothing here can fail, so errorListener is not called. */
    public void publish(Integer requestCode, WallpaperItem item, ResponseListener listener, ErrorListener errorListener) {
        listener.onResponse(requestCode, item);
    }
}
