// Stand-in for a piece of an unidentified library: the base class of SignalAdapter, keeping its holder.
package viet.dev.apps.lwpchanger;

public class BaseWrapper {
    public final AppContextHolder2 holder;

    public BaseWrapper(AppContextHolder2 holder) {
        this.holder = holder;
    }
}
