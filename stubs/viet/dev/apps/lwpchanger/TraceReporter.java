// Stand-in for a piece of the Play services ads SDK: takes built trace events.
package viet.dev.apps.lwpchanger;

public interface TraceReporter {
    void submit(Object event);
}
