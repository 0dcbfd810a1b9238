// Stand-in for a piece of the Play services ads SDK: a function from a result to a pending result.
package viet.dev.apps.lwpchanger;

public interface AsyncTransform {
    PendingResult apply(Object obj);
}
