// Stand-in for a piece of the Play services ads SDK: a load that failed with a reason code.
package viet.dev.apps.lwpchanger;

public final class LoadFailure extends Exception {
    public final int reason;

    public LoadFailure(int reason) {
        this.reason = reason;
    }
}
