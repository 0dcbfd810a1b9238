// Stand-in for a piece of the Play services ads SDK: a slot listener that takes the adapter's result callback.
package viet.dev.apps.lwpchanger;

public interface LoadResultListener {
    void setAdapterResult(Object callback);
}
