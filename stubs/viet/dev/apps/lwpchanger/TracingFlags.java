// Stand-in for a piece of the Play services ads SDK: the tracing flags.
package viet.dev.apps.lwpchanger;

public final class TracingFlags {
    public static final AdFlag enabled = new AdFlag(false);
}
