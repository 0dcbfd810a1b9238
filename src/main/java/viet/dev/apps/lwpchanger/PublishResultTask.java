/*
 * Runnable that, when run, passes a stored (Integer, WallpaperItem) pair with its response and
 * error listeners to WallpaperManagerHelper.publish, using the context from the held
 * AppContextHolder.
 */
package viet.dev.apps.lwpchanger;

import android.util.Pair;

public final class PublishResultTask implements Runnable {
    public final ErrorListener callback;
    public final AppContextHolder target;
    public final Pair pair;
    public final ResponseListener request;

    public PublishResultTask(AppContextHolder context, Pair intent, ResponseListener load, ErrorListener build) {
        target = context;
        pair = intent;
        request = load;
        callback = build;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WallpaperManagerHelper.getInstance(target.context)
                .publish((Integer) pair.first, (WallpaperItem) pair.second, request, callback);
    }
}
