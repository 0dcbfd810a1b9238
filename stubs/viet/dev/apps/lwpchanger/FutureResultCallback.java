// Stand-in for a piece of the Play services ads SDK: the callback of a future's outcome (not the app's ResultCallback).
package viet.dev.apps.lwpchanger;

public interface FutureResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
